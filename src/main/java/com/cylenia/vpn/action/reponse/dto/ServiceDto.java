/*
 * Empty data class with no fields, constructors or methods.
 */
package com.cylenia.vpn.action.reponse.dto;

public class ServiceDto {
}
