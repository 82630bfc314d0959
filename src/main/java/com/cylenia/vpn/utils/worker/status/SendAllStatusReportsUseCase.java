/*
 * Declares an empty public class with no fields or methods.
 */
package com.cylenia.vpn.utils.worker.status;

public class SendAllStatusReportsUseCase {

}
