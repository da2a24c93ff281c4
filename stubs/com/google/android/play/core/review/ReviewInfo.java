// Stand-in for Play In-App Review (no Play Store here): the ticket for one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
}
