/*
 * Process-wide lazy singleton holding an in-memory list of HeartBeat objects that callers append
 * to and read back.
 */
package com.dravano.www.communitygeneral.utils.saveheartbeat;

import com.dravano.www.communitygeneral.model.heartbeat.HeartBeat;

import java.util.ArrayList;
import java.util.List;

public class SaveHeartBeat {

    private static SaveHeartBeat instance;
    private List<HeartBeat> heartBeatList = new ArrayList<>();

    private SaveHeartBeat() {
    }

    /**
     * Synchronized so that two threads calling first at the same time cannot each create a
     * separate instance.
     */
    public static synchronized SaveHeartBeat getInstance() {
        if (instance == null) {
            instance = new SaveHeartBeat();
        }
        return instance;
    }

    public void addHeartBeat(HeartBeat heartBeat) {
        heartBeatList.add(heartBeat);
    }

    public List<HeartBeat> getHeartBeatList() {
        // Returns the live backing list, so changes made by callers show up in every later read.
        return heartBeatList;
    }


}
