/*
 * Declares an empty public class with no declared fields or methods.
 */
package com.cylenia.vpn.utils.worker;

public class WorkerDatabaseFixHelper {}
