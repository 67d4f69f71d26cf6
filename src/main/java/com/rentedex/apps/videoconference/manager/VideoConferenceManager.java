package com.rentedex.apps.videoconference.manager;

/** The video conference plugin (bean videoConferenceManager); the meeting helper holds it and calls nothing on it. */
public interface VideoConferenceManager {
}
