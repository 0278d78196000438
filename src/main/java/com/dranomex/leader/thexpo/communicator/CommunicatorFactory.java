/*
 * Returns a new, uninitialized BackendCommunicator on each call.
 */
package com.dranomex.leader.thexpo.communicator;

public class CommunicatorFactory {

    public static BackendCommunicator createBackendCommunicator() {
        return new BackendCommunicator();
    }
}
