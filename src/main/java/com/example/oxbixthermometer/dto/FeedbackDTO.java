package com.example.oxbixthermometer.dto;

/**
 * The reply type of the feedback request; no member of it is read.
 */
public class FeedbackDTO {
}
