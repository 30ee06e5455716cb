/*
 * Holds one sleep session parsed from JSON: an id, a start timestamp, an incomplete flag and an
 * ordered list of stages with durations in seconds, which durationInSeconds sums.
 */
package com.altazo.eight.healthkit;

import com.altazo.eight.EightAPI;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SleepSession {

    public String id;

    public boolean incomplete;

    public Date ts;

    public List<SessionStage> stages;

    /**
     * Inner (non-static) class, so each instance is created through an enclosing SleepSession, as
     * parseJSON does.
     */
    public class SessionStage {

        public long duration;

        public String stage;

        SessionStage parseJSON(JSONObject stage) throws Exception {

            this.stage = stage.getString("stage");
            this.duration = stage.getLong("duration");

            return this;

        }

    }

    /**
     * id, ts and stages are required, and any JSON or date failure is rethrown wrapped in one
     * Exception; incomplete defaults to false. Fields assigned before a failure keep their new
     * values.
     */
    public SleepSession parseJSON(JSONObject session) throws Exception {

        try {

            id = session.getString("id");
            ts = EightAPI.getDateForISO8601String(session.getString("ts"));
            incomplete = session.optBoolean("incomplete", false);

            stages = new LinkedList<>();
            JSONArray jsonStages = session.getJSONArray("stages");
            for (int i = 0; i < jsonStages.length(); i++) {

                JSONObject stage = jsonStages.getJSONObject(i);
                stages.add(new SessionStage().parseJSON(stage));

            }

            return this;

        } catch (Throwable t) {

            throw new Exception("Failed to parse session json", t);

        }

    }

    /**
     * Reads stages, so it needs a prior successful parseJSON; an empty list gives 0.
     */
    public long durationInSeconds() {

        long total = 0;
        for (SessionStage stage : stages) {

            total += stage.duration;

        }
        return total;

    }

}
