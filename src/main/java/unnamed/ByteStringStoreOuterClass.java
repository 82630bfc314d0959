/*
 * Defines a protobuf-lite message with a single bytes field, data_, and its builder. The
 * GeneratedMessageLite runtime calls s to get new instances, builders, the field schema, the
 * shared default instance and the parser. The default instance is created and registered when the
 * class initializes, and the parser is made on first request. Builder.setData is the only write
 * path and goes through copy-on-write.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;

public final class ByteStringStoreOuterClass {
  public interface ByteStringStoreOrBuilder extends
      MessageLiteOrBuilder {
  }

  public static final class ByteStringStore extends
      com.google.protobuf.GeneratedMessageLite<
          ByteStringStore, ByteStringStore.Builder> implements
	ByteStringStoreOrBuilder {
    public com.google.protobuf.ByteString data_ = ByteString.EMPTY;

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          ByteStringStore, Builder> implements
	    ByteStringStoreOrBuilder {
      public Builder(GeneratedMessageLite lite) {
        super(lite);
      }


      /**
       * @param value The data to set.
       */
      public final void setData(com.google.protobuf.ByteString value) {
        // copyOnWrite gives the builder its own mutable instance, so messages already built from
        // this builder keep their old data.
        copyOnWrite();
        ByteStringStore store = (ByteStringStore) instance;
        // Calling getClass on a null value throws NullPointerException, so null is rejected before
        // the field is changed.
        value.getClass();
        store.data_ = value;
      }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    public final java.lang.Object s(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new ByteStringStore();
        }
        case NEW_BUILDER: {
          return new Builder(DEFAULT_INSTANCE);
        }
        case BUILD_MESSAGE_INFO: {
            // The runtime finds fields by these names, so renaming data_ without changing this
            // string breaks parsing and serialization.
            java.lang.Object[] objects = new java.lang.Object[] {
            "data_",
          };
          java.lang.String info = "";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // Double-checked locking: PARSER is volatile, and the second read inside the lock means
          // only one parser is created even when threads race.
          GeneratedMessageLite.DefaultInstanceBasedParser parser = PARSER;
          if (parser == null) {
            synchronized (ByteStringStore.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<ByteStringStore>();
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    public static final ByteStringStore DEFAULT_INSTANCE;
    static {
      ByteStringStore defaultInstance = new ByteStringStore();
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        ByteStringStore.class, defaultInstance);
    }

    public static volatile GeneratedMessageLite.DefaultInstanceBasedParser PARSER;

  }
}
