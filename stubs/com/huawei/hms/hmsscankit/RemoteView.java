// Stand-in for the Huawei scan kit's customised scan view (a type only: nothing creates one here).
package com.huawei.hms.hmsscankit;

public class RemoteView {
}
