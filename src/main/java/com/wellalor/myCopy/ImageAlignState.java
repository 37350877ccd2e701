/*
 * Declares eight states, and their ordinal order is declaration order, from WaitingBaseImage first
 * to Ready last.
 */
package com.wellalor.myCopy;

public enum ImageAlignState {
	WaitingBaseImage, WaitingBaseTrackingResult, AlighBaseImage, WaitingAlignTrackingResult, FindSimilarImage, WaitingDstImage, WaitingDstTrackingResult, Ready	
}
