/*
 * Sends JSON bodies by HTTP POST through OkHttp and reports results through callbacks posted with
 * ThreadUtil.runOnUiThread. postJson fills default fields and an optional signature into the
 * caller's JSONObject, then enqueue sends it. On a non-successful status, a RetryCallback looks up
 * the next DomainCache rule for the first URL and resends the same body there. The same
 * RetryCallback object carries its count and base URL across attempts. A network failure is not
 * retried.
 */
package com.cyvano.sdk.ad;

import android.text.TextUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvano.sdk.model.DomainCache;
import com.cyvano.sdk.model.SdkConf;

public class HttpClient {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json");
    /**
     * Used only for retry requests; a first request gets its own fresh OkHttpClient inside
     * enqueue.
     */
    OkHttpClient okHttpClient = new OkHttpClient();


    /**
     * Sends without a signature; the JSONObject is filled in place by buildRequestBody.
     */
    public void post(String url, JSONObject jsonObject, final ResultCallback callback) {
        postJson(url, jsonObject, callback, false);
    }


    /**
     * The caller's JSONObject is changed in place before sending. Both failure paths from enqueue,
     * network error and retries used up, reach callback.onFailure with code -2 and the IOException
     * text; for example, retries used up give request ERR,ErrMsg:default.
     */
    public void postJson(final String url, JSONObject json, final ResultCallback callback, Boolean signFlag) {
        final String body = buildRequestBody(json, signFlag);
        enqueue(url, body, new HttpCallback() {
            @Override
            public void onResponse(String responseStr) {
                Logger.info("request: "+ body +", response:"+ responseStr);
                callback.onSuccess(responseStr);
            }

            @Override
            public void onFailure(int code, IOException exp) {
                callback.onFailure("request ERR,ErrMsg:"+exp.getMessage(), -2);
            }
        }, null);
    }

    /**
     * A null retryCallback starts a new request chain with a fresh RetryCallback. A non-null one
     * continues a chain, so its retryCount and baseUrl carry over to the next attempt.
     */
    public void enqueue(final String url, final String body, final HttpCallback callback, RetryCallback retryCallback) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, body);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        if (retryCallback != null) {
            okHttpClient.newCall(request).enqueue(retryCallback);
        } else {
            OkHttpClient client = new OkHttpClient();
            Call call = client.newCall(request);
            // send
            call.enqueue(new RetryCallback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Logger.errorTagged("SDK_REQUEST", "onFailure: "+ e.getMessage());
                    // A timeout or a lost connection reaches the caller's onFailure (4098) too.
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(4098, e);
                        }
                    });
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    // Read here, once, on OkHttp's thread, so that no network read happens on the
                    // UI thread; for a non-successful status the text is dropped.
                    final String responseStr = response.body().string();

                    if (response.isSuccessful()) {
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(responseStr);
                            }
                        });
                    } else {
                        // When the response is not successful, the next domain rule is tried; the
                        // caller's onFailure (4098) is called once the rules are used up or one
                        // cannot be followed.
                        boolean retryNext = this.retryWithNextDomain();

                        if (!retryNext) {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(4098, new IOException("default"));
                                }
                            });
                        }
                    }

                    Logger.infoTagged("SDK_REQUEST", response.protocol() + " " + response.code() + " " + response.message());
                    Headers headers = response.headers();
                    for (int i = 0; i < headers.size(); i++) {
                        Logger.infoTagged("SDK_REQUEST", headers.name(i) + ":" + headers.value(i));
                    }
                }

                // baseUrl is set to the first request's URL on the first retry, so every later
                // rule is built from that original host and path. retryCount indexes the next
                // rule. With three rules, attempts go to rules 0, 1 and 2, and the fourth failure
                // finds none and returns false.
                private boolean retryWithNextDomain() {
                    if (TextUtils.isEmpty(baseUrl)) {
                        baseUrl = url;
                    }

                    DomainCache.DomainRule rule = resolveRetryRule(baseUrl, retryCount);

                    if (rule != null) {
                        retryCount++;

                        // Only rules with an empty target are followed; a rule with a target (an
                        // ip address) is not supported, so the caller's onFailure is called.
                        if (TextUtils.isEmpty(rule.target)) {
                            // The retry reuses this callback object, the first request's body and
                            // the caller's HttpCallback.
                            new HttpClient().enqueue(rule.pattern, body, callback, this);

                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * Builds the retry URL from the rule's pattern followed by the path after url's host, and
     * keeps the rule's target. For a path of /v1/Config/getAdConf and ruleIndex 1, the result is
     * rule 1's pattern plus /v1/Config/getAdConf. Returns null when url has no parsable host, has
     * no rules, or ruleIndex is past the last rule.
     */
    private static DomainCache.DomainRule resolveRetryRule(String url, int ruleIndex) {
        String host = "";

        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(host)) {
            return null;
        }

        // split takes a regex, so dots in the host match any character; the part after the host is
        // used as the path, empty when nothing follows the host.
        String[] splittedUrlParts = url.split(host);
        String path = splittedUrlParts.length > 1 ? splittedUrlParts[1] : "";
        List<DomainCache.DomainRule> rules = DomainCache.getInstance().findRules(url);

        if (rules == null || rules.size() == 0) {
            return null;
        }

        if (ruleIndex < rules.size()) {
            DomainCache.DomainRule rule = rules.get(ruleIndex);
            String newPattern = rule.pattern + path;

            return new DomainCache.DomainRule(newPattern, rule.target);
        }

        return null;
    }

    /**
     * Fills jsonObject in place and returns its text. An empty game comes from SdkConf and an
     * empty version becomes 1.0.0. A ts that reads as 0, absent or not numeric, becomes the
     * current Unix time as a string. The sign covers all fields including these defaults, but not
     * itself. On a JSONException, the fields added so far stay.
     */
    protected String buildRequestBody(JSONObject jsonObject, Boolean isSign) {
        try {
            String gameInfo = jsonObject.optString("game");
            String version = jsonObject.optString("version");
            int ts = jsonObject.optInt("ts");

            if (TextUtils.isEmpty(gameInfo)) {
                String game = SdkConf.getInstance().getGame();
                jsonObject.put("game", game);
            }

            if (TextUtils.isEmpty(version)) {
                jsonObject.put("version", "1.0.0");
            }

            if (ts == 0) {
                jsonObject.put("ts", String.valueOf(TimeUtils.getUnixTime()));
            }

            if (isSign) {
                jsonObject.put("sign", signRequest(jsonObject));
            }
        } catch (JSONException e) {
            Logger.error("requestDataFormat ERR | json:" + jsonObject.toString() + ",errMsg:" + e.getMessage());
        }

        return jsonObject.toString();
    }

    // 请求签名
    private String signRequest(JSONObject json) {
        // Gson parses the JSON text back into a Map for SignUtil.sign with the SdkConf API secret;
        // any RuntimeException gives an empty string, which is then stored as sign.
        try {
            Type type = new TypeToken<Map<String, Object>>(){}.getType();
            Map<String, Object> params = new Gson().fromJson(json.toString(), type);

            return SignUtil.sign(params, SdkConf.getInstance().getApiSecret());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Per-chain retry state, starting at 0 and null: the index of the next DomainCache rule and
     * the URL the chain began with.
     */
    private static abstract class RetryCallback implements Callback {
        protected int retryCount;
        protected String baseUrl;
    }

}
