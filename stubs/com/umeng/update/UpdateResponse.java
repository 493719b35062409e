/*
 * Stand-in for Umeng update's description of a new version (com.umeng.update.UpdateResponse). Not
 * the real SDK: no update service is reached, so none is ever made.
 */
package com.umeng.update;

public class UpdateResponse {
}
