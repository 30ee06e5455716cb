/*
 * Turns one SleepSession into a Google Fit sleep-segment DataSet under a raw data source tagged
 * with the app package and the stream name "Eight Sleep". The constructor does all the work at
 * once: it lays the stages end to end from the session timestamp, adds a data point for each rem,
 * deep or light stage, and records the span covered. The getters only read the stored results.
 */
package com.altazo.eight.healthkit;

import android.content.Context;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class GoogleFitSleepData {

    private final long startTimeInMs;

    private final long endTimeInMs;

    private final DataSet dataSet;

    public GoogleFitSleepData(Context context, SleepSession session) {

        final DataSource eightSource = new DataSource.Builder()
                .setType(DataSource.TYPE_RAW)
                .setDataType(DataType.TYPE_SLEEP_SEGMENT)
                .setAppPackageName(context)
                .setStreamName("Eight Sleep")
                .build();

        final DataSet.Builder dataSetBuilder = DataSet
                .builder(eightSource);

        // session.ts must be set, since getTime on null throws; SleepSession.parseJSON fills it.
        startTimeInMs = session.ts.getTime();

        // Running cursor: each stage starts where the previous one ended, so the order of the
        // stage list defines the timeline.
        long slidingTime = startTimeInMs;

        for (SleepSession.SessionStage stage : session.stages) {

            // Durations are seconds, scaled to milliseconds; a cursor of 1,000,000 and a 90-second
            // stage give an end of 1,090,000.
            long stageEndTimeInMs = (slidingTime + 1000 * stage.duration);

            if ("rem".equalsIgnoreCase(stage.stage)) {

                dataSetBuilder.add(DataPoint
                        .builder(eightSource)
                        .setTimeInterval(slidingTime, stageEndTimeInMs, TimeUnit.MILLISECONDS)
                        .setField(Field.FIELD_SLEEP_SEGMENT_TYPE, 6)
                        .build());

            } else if ("deep".equalsIgnoreCase(stage.stage)) {

                dataSetBuilder.add(DataPoint
                        .builder(eightSource)
                        .setTimeInterval(slidingTime, stageEndTimeInMs, TimeUnit.MILLISECONDS)
                        .setField(Field.FIELD_SLEEP_SEGMENT_TYPE, 5)
                        .build());

            } else if ("light".equalsIgnoreCase(stage.stage)) {

                dataSetBuilder.add(DataPoint
                        .builder(eightSource)
                        .setTimeInterval(slidingTime, stageEndTimeInMs, TimeUnit.MILLISECONDS)
                        .setField(Field.FIELD_SLEEP_SEGMENT_TYPE, 4)
                        .build());

            }

            // Advanced for every stage, including unmatched names, so an unrecognised stage leaves
            // a gap instead of shifting later stages earlier.
            slidingTime = stageEndTimeInMs;

        }

        // Equals the start plus total stage seconds times 1000; with no stages it equals the
        // start.
        this.endTimeInMs = slidingTime;

        this.dataSet = dataSetBuilder.build();

    }

    public long getStartTimeInMs() {
        return startTimeInMs;
    }

    public long getEndTimeInMs() {
        return endTimeInMs;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

}
