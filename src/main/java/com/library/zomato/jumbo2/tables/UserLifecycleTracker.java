/*
 * Models a user lifecycle record of nine string fields: event name, trigger page and identifier,
 * position number, type, app version and type, and entity id and type. A fluent Builder starts
 * every field as an empty string, so unset values come out as "" rather than null. build() copies
 * the builder's fields into the final fields of a new tracker, and sendToJumbo passes that tracker
 * to Jumbo.sendToJumbo. The nested Consts interface lists key names and value strings, which
 * nothing in this file reads.
 */
package com.library.zomato.jumbo2.tables;

import com.library.zomato.jumbo2.Jumbo;

public class UserLifecycleTracker {

    /**
     * Field names are lowercase and differ from the builder's, for example eventType is stored as
     * type.
     */
    public final String eventname;
    public final String triggerpage;
    public final String triggeridentifier;
    public final String positionnumber;
    public final String type;
    public final String appversion;
    public final String apptype;
    public final String entityId;
    public final String entityType;

    /**
     * Assignments run in a different order from the field list, but each builder value maps to
     * exactly one field.
     */
    public UserLifecycleTracker(Builder builder) {
        this.eventname = builder.eventName;
        this.triggerpage = builder.triggerPage;
        this.positionnumber = builder.positionNumber;
        this.type = builder.eventType;
        this.appversion = builder.appVersion;
        this.apptype = builder.appType;
        this.triggeridentifier = builder.triggerIdentifier;
        this.entityId = builder.entityId;
        this.entityType = builder.entityType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public String eventName;
        public String triggerPage;
        public String triggerIdentifier;
        public String positionNumber;
        public String eventType;
        public String appVersion;
        public String appType;
        public String entityId;
        public String entityType;

        /**
         * Empty-string defaults keep unset fields from being null in the built record.
         */
        public Builder() {
            this.eventName = "";
            this.triggerPage = "";
            this.triggerIdentifier = "";
            this.positionNumber = "";
            this.eventType = "";
            this.appVersion = "";
            this.appType = "";
            this.entityId = "";
            this.entityType = "";
        }

        public Builder withEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder withTriggerPage(String triggerPage) {
            this.triggerPage = triggerPage;
            return this;
        }

        public Builder withTriggerIdentifier(String triggerIdentifier) {
            this.triggerIdentifier = triggerIdentifier;
            return this;
        }

        /**
         * This value ends up in the tracker field named type, not eventType.
         */
        public Builder withEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * The position is kept as text, so callers convert numbers themselves, for example "3".
         */
        public Builder withPositionNumber(String positionNumber) {
            this.positionNumber = positionNumber;
            return this;
        }

        public Builder withAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder withAppType(String appType) {
            this.appType = appType;
            return this;
        }

        public Builder withEntityId(String entityId) {
            this.entityId = entityId;
            return this;
        }

        public Builder withEntityType(String entityType) {
            this.entityType = entityType;
            return this;
        }

        /**
         * Each call returns a new tracker with the builder's current values, so one builder can
         * produce several records.
         */
        public UserLifecycleTracker build() {
            return new UserLifecycleTracker(this);
        }

        /**
         * Builds and sends in one step; the tracker is not returned to the caller.
         */
        public void sendToJumbo() {
            Jumbo.sendToJumbo(build());
        }

    }
    /**
     * Key names mirror the fields, with JUMBO_KEY_EVENT_TYPE naming the value held in the field
     * called type.
     */
    public interface Consts {
        String JUMBO_KEY_USER_LIFECYCLE = "user_lifecycle";

        String JUMBO_KEY_EVENT_NAME = "event_name";
        String JUMBO_KEY_TRIGGER_PAGE = "trigger_page";
        String JUMBO_KEY_TRIGGER_IDENTIFIER= "trigger_identifier";
        String JUMBO_KEY_EVENT_TYPE = "event_type";
        String JUMBO_KEY_POS_NUMBER = "position_number";
        String JUMBO_KEY_APP_VERSION = "app_version";
        String JUMBO_KEY_APP_TYPE = "app_type";
        String JUMBO_KEY_ENTITY_ID = "entity_id";
        String JUMBO_KEY_ENTITY_TYPE = "entity_type";

        /**
         * Value strings follow the keys; the code here does not tie any of them to a particular
         * field.
         */
        String EXTERNAL = "external";
        String DEEPLINK = "deeplink";
        String OPEN_APP = "opened_app";
        String SUSPENDED_APP = "suspended_to_background";
        String SESSION_START = "session_start";
        String RESTORED_APP = "app_entered_foreground";
        String TERMINATE_APP = "app_terminated";
        String BUTTON_TAP = "button_tap";
        String PASSIVE = "passive";
    }
}
