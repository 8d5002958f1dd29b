package com.example.oxbixthermometer.dto;

/**
 * The reply type of the SMS code request; no member of it is read.
 */
public class TelcodeDTO {
}
