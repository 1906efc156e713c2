// Stand-in for the Oppo (HeyTap) push client's alias/tag result (a type only: nothing creates one here).
package com.heytap.mcssdk.mode;

public class SubscribeResult {
}
