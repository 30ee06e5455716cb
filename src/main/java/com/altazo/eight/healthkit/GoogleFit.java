/*
 * Connects the app's sleep sessions to Google Fit and reads Fit step and workout history back for
 * the React Native layer. A single shared instance must get onCreate first, which stores the
 * activity used as context by every later call and loads the persisted enabled and first-sync
 * flags. setEnabled requests Fit permissions when needed and finishes in onActivityResult, which
 * resolves the stored promise and starts a sync. sync fetches recent sessions through EightAPI;
 * doSync clears their overall time span in Fit and then inserts one Fit session per complete sleep
 * session as a batch. stepCountInInterval and getWorkoutInRange are read-only queries that turn
 * Fit buckets into arrays of maps.
 */
package com.altazo.eight.healthkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.altazo.eight.AsyncCallback;
import com.altazo.eight.EightAPI;
import com.facebook.common.util.ExceptionWithNoStacktrace;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Device;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class GoogleFit {

    /**
     * Created lazily by getInstance; every caller shares this one object and its flags.
     */
    private static GoogleFit instance;

    /**
     * Set only by onCreate; preferences, sign-in lookups and Fit clients all use it, so calls made
     * before onCreate have no context.
     */
    private Activity context;
    /**
     * Holds the JS promise from setEnabled while the permission screen is open; onActivityResult
     * settles it, and a null value there marks the result as stale.
     */
    private Promise authorizePromise;
    /**
     * Persisted under "enabled" in the "GoogleFit" preferences; sync and the delete paths check it
     * before touching Fit.
     */
    private boolean enabled;
    private boolean authorized;
    /**
     * Persisted under "isFirstSync"; it chooses a 90-day rather than 7-day sync window and is
     * cleared only after a batch where every insert succeeded.
     */
    private boolean isFirstSync;

    private GoogleFit() {

    }

    /**
     * No locking is done here, so the first call decides which object all later callers share.
     */
    public static GoogleFit getInstance() {
        if (instance == null) {
            instance = new GoogleFit();
        }
        return instance;
    }

    /**
     * Missing preferences fall back to disabled and first sync pending, so a fresh install syncs
     * 90 days once the user enables Fit.
     */
    public void onCreate(Activity context) {
        this.context = context;

        SharedPreferences prefs = context.getSharedPreferences("GoogleFit", Context.MODE_PRIVATE);
        enabled = prefs.getBoolean("enabled", false);
        isFirstSync = prefs.getBoolean("isFirstSync", true);

        // Recomputed from the last signed-in account, since permissions can change while the app
        // is not running.
        authorized = hasOAuthPermission();
        Log.d("Eight", "GoogleFit onCreate enabled=" + enabled + " authorized=" + authorized);
    }

    /**
     * Resolves the promise with the strings "true" or "false" rather than booleans. When enabling
     * needs consent, the promise is parked in authorizePromise and settled later by
     * onActivityResult.
     */
    public void setEnabled(boolean enabled, Promise promise) {
        Log.d("Eight", "GoogleFit setEnable " + enabled);
        this.enabled = enabled;
        SharedPreferences prefs = context.getSharedPreferences("GoogleFit", Context.MODE_PRIVATE);
        // The flag is saved before authorization finishes, so a denied consent still leaves
        // enabled persisted as true.
        prefs.edit().putBoolean("enabled", enabled).apply();

        if (enabled) {
            this.authorized = hasOAuthPermission();
            if (!this.authorized) {
                Log.d("Eight", "GoogleFit setEnable - authorizing");
                // Only one pending promise is kept; a second enable before the first result
                // replaces it.
                this.authorizePromise = promise;
                requestOAuthPermission();
            } else {
                Log.d("Eight", "GoogleFit setEnable - already authorized");
                promise.resolve("true");
                // The sync result only goes to the log; the JS caller already got its answer on
                // the line above.
                sync(false, new AsyncCallback<BatchInsertResult>() {
                    @Override
                    public void resolve(BatchInsertResult props) {
                        Log.d("GoogleFit", "Synchronized after already authorized " + props.successCount + "/" + props.count);
                    }

                    @Override
                    public void reject(Throwable e) {
                        Log.e("GoogleFit", "Failed to sync when already authorized", e);
                    }
                });
            }
        } else {
            // Disabling never revokes Fit permissions; it reports whether they are still held.
            promise.resolve(authorized ? "true" : "false");
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Writes the flag both in memory and in preferences so the 90-day window is not repeated after
     * a restart.
     */
    public void setFirstSync(boolean isFirstSync) {
        this.isFirstSync = isFirstSync;

        SharedPreferences prefs = context.getSharedPreferences("GoogleFit", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("isFirstSync", isFirstSync).apply();
    }

    private boolean hasOAuthPermission() {
        FitnessOptions fitnessOptions = getFitnessSignInOptions();

        // Checks against the same option set that requestOAuthPermission asks for, so a successful
        // grant makes this return true.
        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), fitnessOptions);
    }

    private void requestOAuthPermission() {
        Log.d("Eight", "GoogleFit requestOAuthPermission");
        FitnessOptions fitnessOptions = getFitnessSignInOptions();
        // The request code passed here must match the one onActivityResult checks, or the result
        // is ignored.
        GoogleSignIn.requestPermissions(
                context,
                6006,
                GoogleSignIn.getLastSignedInAccount(context),
                fitnessOptions
        );
    }

    private FitnessOptions getFitnessSignInOptions() {
        // Write access covers sleep and activity segments, which session inserts and the range
        // delete need; every other type is read-only for the step and workout queries.
        return FitnessOptions.builder()
                .addDataType(DataType.TYPE_SLEEP_SEGMENT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_HYDRATION, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_NUTRITION, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_MOVE_MINUTES, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_WORKOUT_EXERCISE, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_STEP_COUNT_CUMULATIVE, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ).build();
    }

    /**
     * Must be forwarded from the hosting activity. Guards run in order: other request codes, no
     * context yet, then no waiting promise, each returning after logging.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 6006) {
            Log.d("Eight", "GoogleFit onActivityResult rc=" + requestCode + " result=" + resultCode);
            return;
        } else if (context == null) {
            Log.w("Eight", "GoogleFit onActivityResult was called before initialization");
            return;
        } else if (authorizePromise == null) {
            Log.w("Eight", "GoogleFit expired onActivityResult rc=" + requestCode + " result=" + resultCode);
            return;
        } else {
            Log.d("Eight", "GoogleFit onActivityResult rc=" + requestCode + " result=" + resultCode);
        }

        // On consent the stored promise resolves with "true" and a sync starts at once with force
        // false.
        if (resultCode == Activity.RESULT_OK) {
            authorized = true;
            authorizePromise.resolve("true");
            sync(false, new AsyncCallback<BatchInsertResult>() {
                @Override
                public void resolve(BatchInsertResult props) {
                    Log.d("GoogleFit", "Synchronized after auth " + props.successCount + "/" + props.count);
                }

                @Override
                public void reject(Throwable e) {
                    Log.e("GoogleFit", "Failed to sync after auth", e);
                }
            });
        } else {
            // getResult rethrows the sign-in failure as ApiException, whose status code goes to
            // the log; the finally block rejects the promise either way.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                task.getResult(ApiException.class);
            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                Log.w("Eight", "GoogleFit denied onActivityResult rc=" + requestCode + " result=" + resultCode + " status=" + e.getStatusCode(), e);
            } finally {
                // Clearing authorizePromise afterwards makes any repeated result for this request
                // take the stale path above.
                authorized = false;
                if (authorizePromise != null) {
                    authorizePromise.reject("500", new ExceptionWithNoStacktrace("Google Fit not authorized"));
                    authorizePromise = null;
                }
            }
        }
    }

    /**
     * The force argument does not change any step here. A disabled integration resolves with an
     * all-zero BatchInsertResult instead of rejecting, so callers treat it as a no-op.
     */
    public void sync(boolean force, AsyncCallback<BatchInsertResult> promise) {
        Log.d("GoogleFit", "Google Fit sync start first-time=" + isFirstSync);
        if (!this.enabled) {
            promise.resolve(new BatchInsertResult());
            return;
        } else if (!hasOAuthPermission()) {
            promise.reject(new ExceptionWithNoStacktrace("GoogleFit not authorized"));
            return;
        }
        // First sync looks back 90 days, later syncs 7 days; overlapping sessions are safe because
        // doSync deletes the range before inserting.
        int daysToSync = isFirstSync ? 90 : 7;
        // Fetch errors from EightAPI are passed to the callback unchanged; on success control
        // moves to doSync with the returned list.
        EightAPI.getInstance().getSessionsWithLimit(this.context, daysToSync, new EightAPI.SessionListCallback() {
            @Override
            public void resolve(List<SleepSession> response) {
                doSync(response, promise);
            }

            @Override
            public void reject(Throwable exception) {
                Log.e("Eight", "GoogleFit failed to sync", exception);
                promise.reject(exception);
            }
        });
    }

    /**
     * Turns each complete session into a Fit session with its data set, tracks the earliest start
     * and latest end, deletes everything Fit holds in that span, and only then sends the inserts.
     */
    private void doSync(List<SleepSession> sessions, final AsyncCallback<BatchInsertResult> promise) {
        Log.d("Eight", "Google Fit syncing sessions=" + sessions.size());

        // An empty list resolves with zero counts before any sign-in lookup.
        if (sessions.size() == 0) {
            promise.resolve(new BatchInsertResult());
            return;
        }

        // First, check if we have permissions
        final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.context);
        // The account is captured here and reused for the batch inserts after the delete finishes.
        if (account == null) {
            promise.reject(new ExceptionWithNoStacktrace("GoogleFit not authorized (account is null)"));
            return;
        } else if (!this.enabled) {
            promise.reject(new ExceptionWithNoStacktrace("GoogleFit not authorized"));
            return;
        }
        // Requests are only queued in the loop; nothing reaches Fit until the delete callback runs
        // execute.
        final BatchSessionInsertManager batchSessionInsertManager = new BatchSessionInsertManager();
        // Compile list of insert session requests for batching
        long startTime = Long.MAX_VALUE, endTime = 0;
        // Uses the device locale; the formatted start time appears only in the session's display
        // name.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd/MM/yyyy HH:mm", Locale.getDefault());
        // startTime starts at Long.MAX_VALUE and endTime at 0 so the first complete session sets
        // both; for sessions spanning 1000–5000 ms and 3000–9000 ms the delete range becomes
        // 1000–9000 ms.
        for (SleepSession session : sessions) {
            // Incomplete sessions are skipped for both the time range and the inserts.
            if (session.incomplete) continue;
            final GoogleFitSleepData googleFitSession = new GoogleFitSleepData(this.context, session);
            if (googleFitSession.getStartTimeInMs() < startTime) {
                startTime = googleFitSession.getStartTimeInMs();
            }
            if (googleFitSession.getEndTimeInMs() > endTime) {
                endTime = googleFitSession.getEndTimeInMs();
            }

            String sessionName = "Eight Sleep - " + dateFormat.format(new Date(googleFitSession.getStartTimeInMs()));
            // The session id becomes the Fit session identifier, tying each Fit session to its
            // source record.
            Session fitnessSession = new Session.Builder()
                    .setIdentifier(session.id)
                    .setName(sessionName)
                    .setDescription("Data from Eight Sleep")
                    .setActivity(
                            FitnessActivities.SLEEP)
                    .setStartTime(googleFitSession.getStartTimeInMs(), TimeUnit.MILLISECONDS)
                    .setEndTime(googleFitSession.getEndTimeInMs(), TimeUnit.MILLISECONDS)
                    .build();

            SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                    .setSession(fitnessSession)
                    .addDataSet(googleFitSession.getDataSet())
                    .build();
            batchSessionInsertManager.queue(insertRequest);
        }
        // With only incomplete sessions there is nothing to replace, as with an empty list.
        if (batchSessionInsertManager.requests.isEmpty()) {
            promise.resolve(new BatchInsertResult());
            return;
        }

        // Delete existing sessions first and finally insert all as a batch
        this.delete(startTime, endTime, new AsyncCallback<Void>() {
            @Override
            public void resolve(Void ignoredResult) {
                // Inserts run only after a successful delete; if the delete fails or is canceled,
                // nothing is inserted and the error goes to the caller.
                batchSessionInsertManager.execute(account, promise);
            }

            @Override
            public void reject(Throwable e) {
                Log.e("GoogleFit", "Failed to delete sync sessions", e);
                promise.reject(e);
            }

        });
    }

    /**
     * Sends the queued session inserts at once and reports a single result after the last one
     * completes.
     */
    class BatchSessionInsertManager {
        /**
         * Filled by queue in session order; execute sends them all without waiting between them.
         */
        List<SessionInsertRequest> requests = new LinkedList<>();
        /**
         * Recreated by each execute, so counts never carry over between batches.
         */
        BatchInsertResult result;
        /**
         * Receives exactly one resolve per batch, from whichever listener brings pending to zero.
         */
        AsyncCallback<BatchInsertResult> callback;

        /**
         * Task listeners added without an executor run on the main thread, so these decrements do
         * not race each other.
         */
        int pending;

        public void queue(SessionInsertRequest request) {
            requests.add(request);
        }

        /**
         * Needs a non-empty queue: with zero requests no listener fires and the callback never
         * resolves, which is why doSync returns early on an empty queue.
         */
        public void execute(GoogleSignInAccount account, AsyncCallback<BatchInsertResult> callback) {
            this.callback = callback;

            // pending starts at the number of queued requests, and each insert's success or failure
            // counts it down to zero.
            pending = requests.size();
            result = new BatchInsertResult();

            // Each request gets its own sessions client for the same account and context.
            for (SessionInsertRequest request : requests) {
                Fitness.getSessionsClient(context, account)
                        .insertSession(request)
                        .addOnSuccessListener(unused -> {
                            // The callback resolves once pending reaches zero.
                            pending -= 1;
                            // count only grows on success, so it equals successCount; failures
                            // show only in failureCount.
                            result.count += 1;
                            result.successCount += 1;
                            if (pending <= 0) {
                                // The first-sync flag clears only when the batch ends without
                                // failures; with three inserts where one fails, the 90-day window
                                // is used again next time.
                                if (isFirstSync && result.failureCount == 0) setFirstSync(false);
                                Log.i("GoogleFit", "sessions inserted: " + result.count);
                                callback.resolve(result);
                            }

                        })
                        .addOnFailureListener(e -> {
                            // A failed insert still counts down and the batch still resolves, not
                            // rejects, so callers read failureCount to see partial failure.
                            pending -= 1;
                            result.failureCount += 1;
                            Log.e("GoogleFit", "onComplete: " + e.getMessage(), e);
                            if (pending <= 0) callback.resolve(result);
                        });
            }
        }
    }

    /**
     * All counts start at zero, which is also the value returned for disabled or empty syncs.
     */
    public class BatchInsertResult {
        public int count;
        public int successCount;
        public int failureCount;
    }

    /**
     * Removes one session from Fit by id: the session's time range is looked up through EightAPI
     * and everything in it is deleted.
     */
    public void delete(final String id, final Promise promise) {
        // Rejects with code "403" when the integration is disabled, without contacting EightAPI.
        if (!enabled) {
            promise.reject("403", new ExceptionWithNoStacktrace("GoogleFit not authorized"));
            return;

        }
        EightAPI.getInstance().getSessionById(this.context, id, new AsyncCallback<SleepSession>() {
            @Override
            public void resolve(SleepSession props) {
                long startTime = props.ts.getTime();
                // The long literal makes the product a long, so a duration over about 24.8 days
                // (2^31 ms) cannot overflow int arithmetic.
                long endTime = startTime + (props.durationInSeconds() * 1000L);
                GoogleFit.this.delete(startTime, endTime, new AsyncCallback<Void>() {
                    @Override
                    public void resolve(Void props) {
                        Log.i("GoogleFit", "Successfully deleted session " + id);
                        promise.resolve("true");
                    }

                    @Override
                    public void reject(Throwable e) {
                        Log.e("GoogleFit", "Failed to delete session " + id, e);
                        promise.reject(e);

                    }
                });
            }

            @Override
            public void reject(Throwable e) {
                // Lookup failures reject with code "500" and only the message text.
                promise.reject("500", e.getMessage());
            }
        });
    }

    /**
     * Clears activity segments and every session inside the interval, not only sessions this code
     * inserted.
     */
    private void delete(final long startTime, final long endTime, final AsyncCallback<Void> cb) {
        Date startDate = new Date(startTime), endDate = new Date(endTime);
        Log.d("GoogleFit", "Deleting sessions from " + startDate + " to " + endDate);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        // Without a signed-in account the callback rejects before any request is built.
        if (account == null) {
            cb.reject(new ExceptionWithNoStacktrace("GoogleFit not authorized"));
            return;
        }
        DataDeleteRequest deleteRequest = new DataDeleteRequest.Builder()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                .deleteAllSessions()
                .build();

        // A Fit task ends in exactly one of success, failure or cancellation, so cb is called
        // once; the complete listener only logs.
        Fitness.getHistoryClient(context, account)
                .deleteData(deleteRequest)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d("GoogleFit", "Delete onComplete");
                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        Log.d("GoogleFit", "Delete onCanceled");
                        cb.reject(new ExceptionWithNoStacktrace("Delete canceled"));
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d("GoogleFit", "Delete onSuccess");
                        cb.resolve(aVoid);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("GoogleFit", "Delete onFailure", e);
                        cb.reject(e);
                    }
                });
    }

    /**
     * Returns one map per daily step total, each with startDate, endDate and steps, using the
     * derived estimated_steps stream from the Fit services package.
     */
    public void stepCountInInterval(String startDate, String endDate, AsyncCallback<WritableArray> asyncCallback) {
        if (startDate == null || endDate == null) {
            Log.v("GoogleFit", "startDate or endDate can't be null");
            asyncCallback.reject(new ExceptionWithNoStacktrace("startDate and endDate can't be null"));
            return;
        }

        // parse dates to unix ms since epoch
        long startDateMills = dateUTCToMillisecs(startDate);
        // Unparseable dates come back as 0, which the request takes as the epoch rather than an
        // error.
        long endDateMills = dateUTCToMillisecs(endDate);

        // setup and execute request
        DataSource datasource = new DataSource.Builder()
                .setAppPackageName("com.google.android.gms")
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("estimated_steps").build();
        // Buckets are one day long, so a three-day range gives three buckets, each normally
        // holding one aggregated data point.
        DataReadRequest readRequest = new DataReadRequest.Builder()
                .aggregate(datasource, DataType.TYPE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(startDateMills, endDateMills, TimeUnit.MILLISECONDS).build();

        // The account is checked after building the request, so the null-date check runs first and
        // a missing account rejects next.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            asyncCallback.reject(new ExceptionWithNoStacktrace("GoogleFit not authorized (account is null)"));
            return;
        }
        Fitness.getHistoryClient(context, account).readData(readRequest).addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
            @Override
            public void onSuccess(DataReadResponse dataReadResponse) {
                WritableArray steps = Arguments.createArray();
                // Buckets and data sets keep the order Fit returns, so the array runs in time
                // order.
                for (Bucket bucket : dataReadResponse.getBuckets()) {
                    List<DataSet> dataSets = bucket.getDataSets();
                    for (DataSet dataSet : dataSets) {
                        normalizeDataSet(dataSet, steps);
                    }
                }
                asyncCallback.resolve(steps);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                asyncCallback.reject(e);
            }
        }).addOnCompleteListener(new OnCompleteListener<DataReadResponse>() {
            @Override
            public void onComplete(Task<DataReadResponse> task) {
                if (task.isSuccessful()) {
                    Log.d("GoogleFit", "Step Count extraction successful");
                } else {
                    Log.d("GoogleFit", "Step Count extraction did not complete");
                }
            }
        });
    }

    /**
     * Returns one map per activity segment of at least 15 minutes, with activity name, dates,
     * distance, calories and source details, leaving out idle, sleep, vehicle, other and unknown
     * segments.
     */
    public void getWorkoutInRange(String startDate, String endDate, AsyncCallback<WritableArray> asyncCallback) {
        if (startDate == null || endDate == null) {
            Log.v("GoogleFit", "startDate or endDate can't be null");
            asyncCallback.reject(new ExceptionWithNoStacktrace("startDate and endDate can't be null"));
            return;
        }

        // Filled inside the success listener and resolved once every bucket has been handled.
        final WritableArray results = Arguments.createArray();
        // parse dates to unix ms since epoch
        final long startDateInMS = dateUTCToMillisecs(startDate);
        final long endDateInMS = dateUTCToMillisecs(endDate);

        // Time Formatter for returned DataPoint
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        // Output times are written in UTC with an explicit offset, matching the input format of
        // dateUTCToMillisecs.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Activity summaries come from the derived Activities stream, while calories and distance
        // use the default sources for their types.
        final DataSource activitySummaryDataSource = new DataSource.Builder()
                .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                .setType(DataSource.TYPE_DERIVED)
                .setStreamName("Activities")
                .setAppPackageName("com.google.android.gms")
                .build();
        // Aggregate per activity segment of at least 15 minutes
        final DataReadRequest dataReadRequest = new DataReadRequest.Builder()
                .aggregate(activitySummaryDataSource,
                        DataType.AGGREGATE_ACTIVITY_SUMMARY)
                .aggregate(DataType.TYPE_CALORIES_EXPENDED,
                        DataType.AGGREGATE_CALORIES_EXPENDED)
                .aggregate(DataType.TYPE_DISTANCE_DELTA,
                        DataType.AGGREGATE_DISTANCE_DELTA)
                .bucketByActivitySegment(15, TimeUnit.MINUTES)
                .setTimeRange(startDateInMS, endDateInMS, TimeUnit.MILLISECONDS)
                .build();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null) {
            asyncCallback.reject(new ExceptionWithNoStacktrace("GoogleFit not authorized (account is null)"));
            return;
        }
        // Every listener here runs on the main thread, so results is built and resolved there.
        Fitness.getHistoryClient(context, account).readData(dataReadRequest).addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
            @Override
            public void onSuccess(DataReadResponse dataReadResponse) {
                List<Bucket> buckets = dataReadResponse.getBuckets();
                for (Bucket bucket : buckets) {
                    String bucketActivity = bucket.getActivity();
                    int bucketActivityID = bucket.getBucketType();
                    // Buckets without data sets are skipped before any filtering by activity name.
                    if (bucket.getDataSets().isEmpty()) continue;
                    WritableMap map = Arguments.createMap();

                    // excluding idle, sleep, vehicle, other and unknown buckets

                    if (FitnessActivities.UNKNOWN.equals(bucketActivity) ||
                            FitnessActivities.STILL.equals(bucketActivity) ||
                            FitnessActivities.OTHER.equals(bucketActivity) ||
                            FitnessActivities.SLEEP_LIGHT.equals(bucketActivity) ||
                            FitnessActivities.SLEEP_DEEP.equals(bucketActivity) ||
                            FitnessActivities.SLEEP_REM.equals(bucketActivity) ||
                            FitnessActivities.SLEEP_AWAKE.equals(bucketActivity) ||
                            FitnessActivities.SLEEP.equals(bucketActivity) ||
                            FitnessActivities.IN_VEHICLE.equals(bucketActivity)) {
                        continue;
                    }
                    map.putString("activityName", bucketActivity);
                    List<DataSet> dataSets = bucket.getDataSets();

                    // calorieSource stays null if no data point reports a device; the fallback
                    // after the loop then sets it to "Android Phone".
                    String calorieSource = null;
                    String deviceSourceId = "Google Fit";
                    String sourceName = "Unknown Source";

                    // Starts true and turns false only when some data point is seen while both
                    // range bounds are whole seconds; the value is sent as "tracked".
                    boolean untracked = true;
                    for (DataSet ds : dataSets) {
                        for (DataPoint dp : ds.getDataPoints()) {
                            try {
                                // A data point without a device makes this chain throw; the catch
                                // logs it and the loop moves on to the stream fields below.
                                if (dp.getOriginalDataSource().getDevice().getType() == Device.TYPE_WATCH) {
                                    calorieSource = "Android Wear";
                                } else {
                                    calorieSource = "Android Phone";
                                }
                            } catch (Exception e) {
                                Log.d("GoogleFit", "Could not find device name, exception: " + e.getLocalizedMessage());
                            }
                            // These keys are overwritten by each data point, so the last data
                            // point in the bucket decides the reported source.
                            deviceSourceId = dp.getOriginalDataSource().getStreamIdentifier();
                            sourceName = dp.getOriginalDataSource().getStreamName();

                            if (startDateInMS % 1000 == 0 && endDateInMS % 1000 == 0) {
                                untracked = false;

                            }

                            // Dates, distance and calories are also overwritten per data point, so
                            // the map holds the last point's values for each key.
                            map.putString("startDate", dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
                            map.putString("endDate", dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));

                            // Only fields named distance and calories are copied; any other field,
                            // such as activity summary fields, is logged and ignored.
                            for (Field field : dp.getDataType().getFields()) {
                                String fieldName = field.getName();
                                switch (fieldName) {
                                    case "distance":
                                        float distance = dp.getValue(field).asFloat();
                                        map.putDouble("distance", distance);
                                        break;
                                    case "calories":
                                        float bucketCalories = dp.getValue(field).asFloat();
                                        map.putDouble("calories", bucketCalories);
                                        break;
                                    default:
                                        Log.w("GoogleFit", "don't specified and handled: " + fieldName);
                                        break;
                                }
                            }
                        }
                    }
                    if (calorieSource == null) {
                        calorieSource = "Android Phone";
                    }
                    map.putInt("activityId", bucketActivityID);
                    map.putString("source", calorieSource);
                    map.putString("sourceName", sourceName);
                    map.putString("sourceId", deviceSourceId);
                    // The key "tracked" takes the value of untracked as computed in the loop
                    // above.
                    map.putBoolean("tracked", untracked);
                    results.pushMap(map);
                }
                asyncCallback.resolve(results);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                asyncCallback.reject(e);
            }
        }).addOnCompleteListener(new OnCompleteListener<DataReadResponse>() {
            @Override
            public void onComplete(Task<DataReadResponse> task) {
                if (task.isSuccessful()) {
                    Log.d("GoogleFit", "Workout extraction successful");
                } else {
                    Log.d("GoogleFit", "Workout extraction did not complete");
                }
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                Log.d("GoogleFit", "Workout extraction cancelled)");
            }
        });
    }

    /**
     * Parses strings like "...T10:00:00.000+02:00", where the offset is required; a +02:00 suffix
     * gives millis two hours earlier than the same digits read as UTC.
     */
    public long dateUTCToMillisecs(String dateString) {
        long timeInMs = 0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        try {
            Date d = format.parse(dateString);
            timeInMs = d.getTime();
        } catch (ParseException e) {
            Log.i("GoogleFit", "Unable to parse date" + e);
        }
        return timeInMs;
    }

    /**
     * Appends one map per data point to steps; for the step delta type, which has one steps field,
     * each map holds startDate, endDate and steps.
     */
    private void normalizeDataSet(DataSet dataSet, WritableArray steps) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        // UTC output keeps daily buckets comparable regardless of device time zone.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        List<DataPoint> dp = dataSet.getDataPoints();
        for (DataPoint dataPoint : dp) {
            WritableMap stepMap = Arguments.createMap();
            Log.v("GoogleFit", "\tData point:");
            Log.v("GoogleFit", "\t\tType : " + dataPoint.getDataType().getName());
            Log.v("GoogleFit", "\t\tStart: " + dateFormat.format(dataPoint.getStartTime(TimeUnit.MILLISECONDS)));
            Log.v("GoogleFit", "\t\tEnd  : " + dateFormat.format(dataPoint.getEndTime(TimeUnit.MILLISECONDS)));
            // Each field pass rewrites the same three keys, so with several fields the last
            // field's integer value is kept as steps.
            for (Field field : dataPoint.getDataType().getFields()) {
                Log.v("GoogleFit", "\t\tField: " + field.getName() + " Value: " + dataPoint.getValue(field));
                stepMap.putString("startDate", dateFormat.format(dataPoint.getStartTime(TimeUnit.MILLISECONDS)));
                stepMap.putString("endDate", dateFormat.format(dataPoint.getEndTime(TimeUnit.MILLISECONDS)));
                stepMap.putDouble("steps", dataPoint.getValue(field).asInt());
            }
            // A data point with no fields still adds an empty map.
            steps.pushMap(stepMap);
        }
    }
}
