/*
 * Runs a sign-in call on one background thread and reports its start, success or failure to the
 * registered observers. signIn takes a new request number, notifies the observers and submits the
 * network call. The worker parses the answer and hands a result runnable to finish. finish posts
 * it to the main looper and runs it only if that number is still current. stopSignIn and each new
 * request move the number on, which is how a stale answer is dropped.
 */
package com.dranomex.leader.thexpo.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dranomex.leader.thexpo.R;
import com.dranomex.leader.thexpo.communicator.BackendCommunicator;
import com.dranomex.leader.thexpo.communicator.CommunicatorFactory;
import com.dranomex.leader.thexpo.userProfile.UserProfile;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * One sign-in request at a time. The request runs on a background thread; observers hear of its
 * start, success and failure on the main thread. An observer that registers while a request runs
 * hears onSignInStarted at once.
 */
public class LoginModel {

    public interface Observer {
        void onSignInStarted(LoginModel model);

        void onSignInSucceeded(LoginModel model);

        void onSignInFailed(LoginModel model, String message);
    }

    private final ArrayList<Observer> mObservers = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private Context mContext;
    private Future<?> mTask;
    /**
     * Counts requests, so the answer of a stopped request is dropped.
     */
    private int mRequestNumber;
    private boolean mIsWorking;

    /**
     * An observer that is a Context (the login screen) also gives the model the application
     * context that the API host and the messages come from.
     */
    public void registerObserver(Observer observer) {
        // Registering the same observer twice adds it twice, and it then hears each event twice.
        mObservers.add(observer);
        if (observer instanceof Context) {
            mContext = ((Context) observer).getApplicationContext();
        }
        if (mIsWorking) {
            observer.onSignInStarted(this);
        }
    }

    public void unregisterObserver(Observer observer) {
        mObservers.remove(observer);
    }

    public void signIn(final String login, final String password, final String deviceKey) {
        // A call made while a request runs is ignored, not queued.
        if (mIsWorking) {
            return;
        }
        mIsWorking = true;
        // Example: the first call takes number 1. If stopSignIn then raises the number to 2, the
        // answer tagged 1 fails the check in finish and is dropped.
        final int requestNumber = ++mRequestNumber;
        final BackendCommunicator communicator = CommunicatorFactory.createBackendCommunicator();
        communicator.initialize(mContext);
        // The loop runs over a copy, so an observer may register or unregister from inside its
        // callback.
        for (Observer observer : new ArrayList<>(mObservers)) {
            observer.onSignInStarted(this);
        }
        mTask = mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                String message = null;
                try {
                    // Runs on the executor thread. A missing guid or id throws JSONException and
                    // ends in the connection-error path, while demo defaults to false.
                    final JSONObject answer = communicator.signIn(login, password, deviceKey);
                    final String guid = answer.getString("guid");
                    final long id = answer.getLong("id");
                    final boolean demo = answer.optBoolean("demo", false);
                    finish(requestNumber, new Runnable() {
                        @Override
                        public void run() {
                            // The profile is stored before the observers are told, so they can
                            // read it in onSignInSucceeded.
                            UserProfile.getInstance().set(guid, id, login, password, demo);
                            for (Observer observer : new ArrayList<>(mObservers)) {
                                observer.onSignInSucceeded(LoginModel.this);
                            }
                        }
                    });
                    return;
                } catch (BackendCommunicator.ApiException e) {
                    message = e.getMessage();
                } catch (IOException | JSONException e) {
                    // the server can't be reached or gave no usable answer
                }
                // The message is null after an IO or JSON failure, or after an ApiException
                // without a message. In that case the error_connection text replaces it on the
                // main thread.
                final String failure = message;
                finish(requestNumber, new Runnable() {
                    @Override
                    public void run() {
                        String text = failure;
                        if (text == null) {
                            text = mContext.getString(R.string.error_connection);
                        }
                        for (Observer observer : new ArrayList<>(mObservers)) {
                            observer.onSignInFailed(LoginModel.this, text);
                        }
                    }
                });
            }
        });
    }

    /**
     * Cancels the running request; its observers hear nothing more of it.
     */
    public void stopSignIn() {
        if (mTask != null) {
            // cancel(true) interrupts the worker if it is running. A result it has already posted
            // is still filtered out by the number bump below.
            mTask.cancel(true);
            mTask = null;
        }
        mRequestNumber++;
        mIsWorking = false;
    }

    /**
     * Clears mIsWorking and mTask before notifying, so an observer can start a new sign-in from
     * inside its callback.
     */
    private void finish(final int requestNumber, final Runnable notify) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (requestNumber != mRequestNumber) {
                    return;
                }
                mIsWorking = false;
                mTask = null;
                notify.run();
            }
        });
    }
}
