/*
 * Defines a protobuf-lite message whose only field, universalRequestMap_, maps string keys to
 * bytes values, with a builder that adds no setters of its own. The s method answers the
 * GeneratedMessageLite runtime's requests for new instances, builders, schema, default instance
 * and parser. In the schema, the field name is paired with a map entry descriptor kept in a nested
 * holder class. The default instance is registered once at class initialization, and the parser is
 * built on first use.
 */
package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.WireFormat;

public final class UniversalRequestStoreOuterClass {
  public interface UniversalRequestStoreOrBuilder extends
      MessageLiteOrBuilder {
  }

  public static final class UniversalRequestStore extends
      com.google.protobuf.GeneratedMessageLite<
          UniversalRequestStore, UniversalRequestStore.Builder> implements
	UniversalRequestStoreOrBuilder {
    public MapFieldLite<
        java.lang.String, ByteString> universalRequestMap_ = MapFieldLite.b;

    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          UniversalRequestStore, Builder> implements
	    UniversalRequestStoreOrBuilder {
      public Builder(GeneratedMessageLite lite) {
        super(lite);
      }

    }

    /**
     * As a nested holder, this class and its descriptor are initialized only when first
     * referenced, which happens when the schema is built.
     */
    public static final class UniversalRequestMapDefaultEntryHolder {
      /**
       * Fixes the wire types as a string key and a bytes value, with an empty ByteString as the
       * default value for entries.
       */
      public static final MapEntryLite<
          java.lang.String, ByteString> universalRequestMapDefaultEntry =
              new MapEntryLite<java.lang.String, ByteString>(
                  WireFormat.FieldType.STRING,
                  WireFormat.FieldType.BYTES,
                  ByteString.EMPTY);
    }

    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    public final java.lang.Object s(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new UniversalRequestStore();
        }
        case NEW_BUILDER: {
          return new Builder(DEFAULT_INSTANCE);
        }
        case BUILD_MESSAGE_INFO: {
            // Order matters: the map field name is followed by its entry descriptor, which the
            // runtime reads as that map's key and value types.
            java.lang.Object[] objects = new java.lang.Object[] {
            "universalRequestMap_",
            UniversalRequestMapDefaultEntryHolder.universalRequestMapDefaultEntry,
          };
          java.lang.String info = "";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          GeneratedMessageLite.DefaultInstanceBasedParser parser = PARSER;
          if (parser == null) {
            synchronized (UniversalRequestStore.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<UniversalRequestStore>();
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        // The message always reports itself initialized, and the matching set request below stores
        // nothing.
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    public static final UniversalRequestStore DEFAULT_INSTANCE;
    static {
      UniversalRequestStore defaultInstance = new UniversalRequestStore();
      DEFAULT_INSTANCE = defaultInstance;
      // Registering lets the runtime find the default instance from the class alone, for example
      // when parsing into this type.
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        UniversalRequestStore.class, defaultInstance);
    }

    public static volatile GeneratedMessageLite.DefaultInstanceBasedParser PARSER;

  }
}
