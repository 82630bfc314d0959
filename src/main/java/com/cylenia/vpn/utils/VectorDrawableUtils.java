package com.cylenia.vpn.utils;

/**
 * Declares no members and carries no behaviour.
 */
public class VectorDrawableUtils
{
}
