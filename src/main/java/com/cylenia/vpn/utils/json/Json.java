/*
 * Converts objects to and from JSON strings through one shared Jackson ObjectMapper held in the
 * nested Instance class. Each method logs the exception it catches and returns null instead, so
 * callers must check for null rather than catch.
 */
package com.cylenia.vpn.utils.json;

import com.fasterxml.jackson.databind.type.CollectionType;
import com.cylenia.vpn.utils.logs.AppLogger;

import java.io.IOException;
import java.util.ArrayList;

public class Json {
    /**
     * Returns null when serialization throws an IOException, after logging it.
     */
    public static String toJson(Object dataObject) {
        try {
            return Instance.mapper.objectMapper.writeValueAsString(dataObject);
        } catch (IOException exception) {
            AppLogger.logDebug("Json deserialization error");
            AppLogger.logException(exception);
            return null;
        }
    }

    public static <T> ArrayList<T> fromJsonList(String jsonData, Class<T> elementType) {
        try {
            // An ArrayList<elementType> type makes each element deserialize as elementType.
            CollectionType ct = Instance.mapper.typeFactory.constructCollectionType(ArrayList.class, elementType);
            return Instance.mapper.objectMapper.readValue(jsonData, ct);
        } catch (IOException exception) {
            exception.printStackTrace();
            AppLogger.logDebug("Json deserialization error:" + exception.getMessage());
            return null;
        }
    }

    /**
     * Unlike the other two methods, this catches any Exception, so runtime errors from readValue
     * also yield null instead of propagating.
     */
    public static <T> T fromJson(Class<T> tClass, String jsonData) {
        try {
            return Instance.mapper.objectMapper.readValue(jsonData, tClass);
        } catch (Exception exception) {
            AppLogger.logDebug("Json deserialization error");
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * The mapper is built when Instance is first used, and the JVM's class initialization ensures
     * it is created only once, even on concurrent first use.
     */
    public static final class Instance {
        public static final ObjectMapperHolder mapper = new ObjectMapperHolder();
    }
}
