/*
 * Defines a protobuf-lite message with three fields: an int version_, a string entryPoint_ and a
 * list additionalFiles_. Its builder adds nothing beyond the base builder. The s method is the
 * single entry point the GeneratedMessageLite runtime uses to get new instances, builders, the
 * schema, the default instance and the parser. The default instance is made and registered at
 * class initialization, and the parser is created on first use and then shared.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;

public final class WebviewConfigurationStore {
    public interface WebViewConfigurationStoreOrBuilder extends
            MessageLiteOrBuilder {
    }

    public static final class WebViewConfigurationStore extends
            com.google.protobuf.GeneratedMessageLite<
                    WebViewConfigurationStore, WebViewConfigurationStore.Builder> implements
            WebViewConfigurationStoreOrBuilder {
        public int version_;

        public java.lang.String entryPoint_ = "";

        /**
         * Starts as the library's shared immutable empty list, so elements cannot be added to it
         * directly; it has to be replaced by a mutable list first.
         */
        public Internal.ProtobufList additionalFiles_ = GeneratedMessageLite.emptyProtobufList();

        public static final class Builder extends
                com.google.protobuf.GeneratedMessageLite.Builder<
                        WebViewConfigurationStore, Builder> implements
                WebViewConfigurationStoreOrBuilder {
            public Builder(GeneratedMessageLite lite) {
                super(lite);
            }

        }

        @java.lang.Override
        @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
        public final java.lang.Object s(
                com.google.protobuf.GeneratedMessageLite.MethodToInvoke method) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new WebViewConfigurationStore();
                }
                case NEW_BUILDER: {
                    return new Builder(DEFAULT_INSTANCE);
                }
                case BUILD_MESSAGE_INFO: {
                    // The runtime resolves each of these names against the fields declared above,
                    // so renaming a field in only one of the two places breaks serialization.
                    java.lang.Object[] objects = new java.lang.Object[] {
                            "version_",
                            "entryPoint_",
                            "additionalFiles_",
                    };
                    java.lang.String info = "";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Reads the volatile field once into a local. If it is null, taking the class
                    // lock and reading it again ensures that two racing threads return the same
                    // parser.
                    GeneratedMessageLite.DefaultInstanceBasedParser parser = PARSER;
                    if (parser == null) {
                        synchronized (WebViewConfigurationStore.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<WebViewConfigurationStore>();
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
            // Reached for any request the switch does not handle, so an unsupported runtime
            // request fails at once instead of returning null.
            throw new UnsupportedOperationException();
        }


        public static final WebViewConfigurationStore DEFAULT_INSTANCE;
        static {
            WebViewConfigurationStore defaultInstance = new WebViewConfigurationStore();
            DEFAULT_INSTANCE = defaultInstance;
            // Registering ties the class to this instance so the runtime can look up its default
            // by class.
            com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                    WebViewConfigurationStore.class, defaultInstance);
        }

        public static volatile GeneratedMessageLite.DefaultInstanceBasedParser PARSER;

    }
}
