// Stand-in for Umeng update (com.umeng.update.UpdateResponse): the update offer an update check returns.
package com.umeng.update;

public class UpdateResponse {
}
