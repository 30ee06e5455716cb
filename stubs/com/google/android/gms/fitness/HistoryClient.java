// Replacement for Google Fit (not served here), in memory: the members this app calls.
// Reads build buckets from the points held: by time, or one per activity segment. A delete
// removes only what the calling app inserted, as Fit does.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HistoryClient {
    private static final TimeUnit MS = TimeUnit.MILLISECONDS;
    /** The calling app's package. */
    private final String appPackageName;

    HistoryClient(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    /**
     * Returns a task that is already complete, unlike Fit, whose calls finish asynchronously;
     * deleteData and readData here do the same.
     */
    public Task<Void> insertData(DataSet dataSet) {
        synchronized (Fitness.points) {
            Fitness.points.addAll(dataSet.getDataPoints());
        }
        return Tasks.forResult(null);
    }

    public Task<Void> deleteData(DataDeleteRequest request) {
        synchronized (Fitness.points) {
            if (request.allSessions) {
                for (Iterator<SessionInsertRequest> it = Fitness.sessions.iterator(); it.hasNext(); ) {
                    SessionInsertRequest session = it.next();
                    if (overlaps(session.session.getStartTime(MS), session.session.getEndTime(MS), request.startMs, request.endMs)
                            && session.dataSets.stream().anyMatch(dataSet -> appPackageName.equals(dataSet.getDataSource().getAppPackageName()))) {
                        for (DataSet dataSet : session.dataSets) {
                            Fitness.points.removeAll(dataSet.getDataPoints());
                        }
                        it.remove();
                    }
                }
            }
            Fitness.points.removeIf(point -> request.dataTypes.contains(point.getDataType())
                    && appPackageName.equals(point.getOriginalDataSource().getAppPackageName())
                    && overlaps(point.getStartTime(MS), point.getEndTime(MS), request.startMs, request.endMs));
        }
        return Tasks.forResult(null);
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<Bucket> buckets = new ArrayList<>();
        synchronized (Fitness.points) {
            if (request.minSegmentMs >= 0) {
                for (DataPoint segment : Fitness.points) {
                    long start = segment.getStartTime(MS), end = segment.getEndTime(MS);
                    if (segment.getDataType() == DataType.TYPE_ACTIVITY_SEGMENT && end - start >= request.minSegmentMs
                            && overlaps(start, end, request.startMs, request.endMs)) {
                        String activity = segment.getValue(Field.FIELD_ACTIVITY).asActivity();
                        buckets.add(new Bucket(Bucket.TYPE_ACTIVITY_SEGMENT, activity, aggregate(request, start, end, segment)));
                    }
                }
            } else if (request.bucketByTimeMs > 0) {
                for (long start = request.startMs; start < request.endMs; start += request.bucketByTimeMs) {
                    long end = Math.min(start + request.bucketByTimeMs, request.endMs);
                    buckets.add(new Bucket(Bucket.TYPE_TIME, null, aggregate(request, start, end, null)));
                }
            }
        }
        return Tasks.forResult(new DataReadResponse(buckets));
    }

    /** One data set per aggregate of the request, summing the points that start in [start, end). */
    private static List<DataSet> aggregate(DataReadRequest request, long start, long end, DataPoint segment) {
        List<DataSet> dataSets = new ArrayList<>();
        for (Map.Entry<DataType, DataType> aggregate : request.aggregates.entrySet()) {
            DataType input = aggregate.getKey(), output = aggregate.getValue();
            DataSource derived = null;
            DataPoint.Builder point = null;
            if (output == DataType.AGGREGATE_ACTIVITY_SUMMARY) {
                derived = derivedSource(output, segment.getOriginalDataSource());
                point = DataPoint.builder(derived)
                        .setField(Field.FIELD_ACTIVITY, segment.getValue(Field.FIELD_ACTIVITY).asActivity())
                        .setField(Field.FIELD_DURATION, (int) (end - start))
                        .setField(Field.FIELD_NUM_SEGMENTS, 1);
            } else {
                float sum = 0;
                for (DataPoint candidate : Fitness.points) {
                    long at = candidate.getStartTime(MS);
                    if (candidate.getDataType() == input && at >= start && at < end) {
                        sum += candidate.getValue(input.getFields().get(0)).asFloat();
                        if (derived == null) derived = derivedSource(output, candidate.getOriginalDataSource());
                    }
                }
                if (derived != null) {
                    Field field = output.getFields().get(0);
                    point = field == Field.FIELD_STEPS ? DataPoint.builder(derived).setField(field, Math.round(sum))
                            : DataPoint.builder(derived).setField(field, sum);
                }
            }
            DataSet.Builder dataSet = DataSet.builder(derived != null ? derived : derivedSource(output, null));
            if (point != null) {
                dataSet.add(point.setTimeInterval(start, end, MS).build());
            }
            dataSets.add(dataSet.build());
        }
        return dataSets;
    }

    private static DataSource derivedSource(DataType type, DataSource original) {
        return new DataSource.Builder()
                .setType(DataSource.TYPE_DERIVED)
                .setDataType(type)
                .setAppPackageName("com.google.android.gms")
                .setStreamName(original != null ? original.getStreamName() : "aggregated")
                .setDevice(original != null ? original.getDevice() : null)
                .build();
    }

    static boolean overlaps(long start, long end, long rangeStart, long rangeEnd) {
        return start < rangeEnd && end > rangeStart;
    }
}
