/*
 * Models an analytics event made of a name, six variables and a URL, serialized by Gson under the
 * annotated keys. Values go in through the fluent Builder, whose fields start as empty strings
 * rather than null. build() folds any extra variables numbered 7 to 21, together with var6, into
 * one JSON object stored in var6. The Builder can also build and hand the event to
 * Jumbo.sendToJumbo in one call.
 */
package com.library.zomato.jumbo2.tables;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.library.zomato.jumbo2.Jumbo;

import java.util.HashMap;

import org.json.JSONObject;

public class JEvent {

    @SerializedName("ename")
    @Expose
    public final String ename;
    @SerializedName("var1")
    @Expose
    public final String var1;
    @SerializedName("var2")
    @Expose
    public final String var2;
    @SerializedName("var3")
    @Expose
    public final String var3;
    @SerializedName("var4")
    @Expose
    public final String var4;
    @SerializedName("var5")
    @Expose
    public final String var5;
    @SerializedName("var6")
    @Expose
    public final String var6;
    @SerializedName("url")
    @Expose
    public final String url;

    /**
     * Copies only the named fields; extra variables reach the event solely through the var6 text
     * set in build().
     */
    public JEvent(Builder builder) {
        this.ename = builder.ename;
        this.var1 = builder.var1;
        this.var2 = builder.var2;
        this.var3 = builder.var3;
        this.var4 = builder.var4;
        this.var5 = builder.var5;
        this.var6 = builder.var6;
        this.url = builder.url;
    }

    /**
     * Builds an event named by the key with the value in var1; every other field stays an empty
     * string.
     */
    public static JEvent withKeyValue(String key, String value) {
        return newBuilder().withEname(key).withVar1(value).build();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public String ename;
        public String var1;
        public String var2;
        public String var3;
        public String var4;
        public String var5;
        public String var6;
        public String url;
        /**
         * Raw map keyed "var7" to "var21"; it is turned into JSON only inside build().
         */
        public final HashMap extraVars;

        public Builder() {
            this.extraVars = new HashMap();
            this.ename = "";
            this.var1 = "";
            this.var2 = "";
            this.var3 = "";
            this.var4 = "";
            this.var5 = "";
            this.var6 = "";
            this.url = "";
        }

        public Builder withEname(String ename) {
            this.ename = ename;
            return this;
        }

        public Builder withVar1(String var1) {
            this.var1 = var1;
            return this;
        }

        public Builder withVar2(String var2) {
            this.var2 = var2;
            return this;
        }

        public Builder withVar3(String var3) {
            this.var3 = var3;
            return this;
        }

        public Builder withVar4(String var4) {
            this.var4 = var4;
            return this;
        }

        public Builder withVar5(String var5) {
            this.var5 = var5;
            return this;
        }

        public Builder withVar6(String var6) {
            this.var6 = var6;
            return this;
        }

        public Builder withExtraVar(int index, String value) {
            // Accepts only indexes 7 through 21 and a non-empty value; for example, index 7 with
            // "a" is stored as "var7", while index 22 or an empty value is silently dropped, and a
            // repeated index overwrites the earlier value.
            if (index > 6 && index < 22 && !TextUtils.isEmpty(value)) {
                    this.extraVars.put("var" + index, value);
            }
            return this;
        }

        public Builder withUrl(String url) {
            this.url = url;
            return this;
        }

        public void sendToJumbo() {
            Jumbo.sendToJumbo(build());
        }

        public JEvent build() {
            // With no extra variables, var6 is kept exactly as set.
            if (!this.extraVars.isEmpty()) {
                // A non-empty var6 joins the map, so var6 "x" with var7 "a" becomes a JSON object
                // holding both keys; an empty var6 is left out.
                if (!TextUtils.isEmpty(this.var6)) {
                    this.extraVars.put("var6", this.var6);
                }
                // Overwrites the builder's own var6 with the JSON text before the event copies it.
                this.var6 = new JSONObject(this.extraVars).toString();
            }
            return new JEvent(this);
        }
    }
}
