package com.cylenia.vpn.utils.json;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

/**
 * The one Jackson mapper of the app. Replies carry more keys than the classes they are read into,
 * so unknown keys are skipped.
 */
public final class ObjectMapperHolder {
    public final ObjectMapper objectMapper;
    public final TypeFactory typeFactory;

    public ObjectMapperHolder() {
        objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        typeFactory = objectMapper.getTypeFactory();
    }
}
