/*
 * Keeps URL-prefix rewrite rules in memory and in preferences, keyed by host prefix. saveDomains
 * parses fresh rule and host JSON into the map and stores both raw strings. loadFromCache rebuilds
 * the map from those stored strings. findRules returns the rule list for a host that prefixes a
 * given URL. Map access goes through synchronized methods on the single shared instance.
 */
package com.cyvano.sdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import com.cyvano.sdk.ad.GsonFactory;
import com.cyvano.sdk.ad.Logger;
import com.cyvano.sdk.ad.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DomainCache {
    private static final String KEY_DOMAIN = "lwsdk_domain_key";
    private static final String KEY_HOST = "lwsdk_domain_host";
    private static final DomainCache instance = new DomainCache();
    /**
     * Maps each host prefix to its rules; each loadDomains call replaces the whole content.
     */
    private Map<String, List<DomainRule>> domainRules = new HashMap<>();

    public static DomainCache getInstance() {
        return instance;

    }

    private synchronized void loadDomains(JSONObject ruleJs,JSONObject hostsJs) {
        try {
            domainRules.clear();
            Gson gson = GsonFactory.createGson();
            Iterator<String> iterator = hostsJs.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();
                JSONArray ruleArr = ruleJs.optJSONArray(key);
                if(ruleArr != null) {
                    List<DomainRule> rules = new ArrayList<>();
                    for (int i = 0; i <ruleArr.length() ; i++) {
                        // Each array element is read as a string and parsed by Gson into a
                        // DomainRule.
                        DomainRule rule = gson.fromJson(ruleArr.getString(i),DomainRule.class);
                        rules.add(rule);
                    }
                    domainRules.put(hostsJs.optString(key),rules);
                }
            }
        }catch (JSONException err) {
            err.printStackTrace();
        }
    }

    public synchronized List<DomainRule> findRules(String url) {
        if(domainRules.size() == 0) {
            return null;
        }
        if(TextUtils.isEmpty(url)) {
            return null;
        }

        // When several hosts prefix the url, HashMap iteration order decides which one wins.
        for (String h : domainRules.keySet()) {
            if (url.startsWith(h)) {
                return domainRules.get(h);
            }
        }
        return null;
    }

    public void loadFromCache(Context context) {

        String ruleStr = PreferenceUtils.getString(context, KEY_DOMAIN);
        String hostStr = PreferenceUtils.getString(context, KEY_HOST);
        try {
            // Both stored strings must be present; if either is missing, the map is left as it
            // was.
            if (!(TextUtils.isEmpty(ruleStr) || TextUtils.isEmpty(hostStr))) {
                JSONObject ruleJs = new JSONObject(ruleStr);
                JSONObject hostJs = new JSONObject(hostStr);
                loadDomains(ruleJs, hostJs);
            } else {
                Logger.debug("cache domain is empty");
            }
        } catch (JSONException err) {
            err.printStackTrace();
        }
    }

    public void saveDomains(Context context,JSONObject domainRule,JSONObject domainHost) {
        // A null domainRule skips both parsing and storing.
        if(domainRule != null) {
            loadDomains(domainRule,domainHost);
            PreferenceUtils.putString(context, KEY_DOMAIN, domainRule.toString());
            PreferenceUtils.putString(context, KEY_HOST, domainHost.toString());
        }
    }

    public static class DomainRule{
        public String pattern;
        public String target;

        public DomainRule(String pattern, String target) {
            this.pattern = pattern;
            this.target = target;
        }
    }

}
