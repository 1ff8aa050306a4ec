package com.selmera.huicy.utils;

import com.alibaba.fastjson.JSONObject;

/**
 * Callback interface for callback listener
 */
public interface CallBack {
  /**
   * Receives the parsed JSON result of a request.
   */
  void slove(JSONObject result);

  /**
   * Receives the caller's origin when the work failed; a caller that waits for it overrides this.
   */
  default void fail(JSONObject result) {}
}
