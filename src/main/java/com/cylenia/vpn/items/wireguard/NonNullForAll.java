package com.cylenia.vpn.items.wireguard;

import androidx.annotation.RestrictTo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.annotation.Nonnull;
import javax.annotation.meta.TypeQualifierDefault;

/**
 * {@linkplain Nonnull @Nonnull} by default annotation.
 */
@Nonnull
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@TypeQualifierDefault
@Retention(RetentionPolicy.RUNTIME)
public @interface NonNullForAll {}
