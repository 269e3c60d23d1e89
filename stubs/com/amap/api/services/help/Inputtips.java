package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import amapdata.Places;

/**
 * Stand-in for AMap's input tips, a client of AMap's cloud: the places whose name or address holds
 * the keyword, those in the query's city first, ten at most; the answer comes on the main thread.
 */
public class Inputtips {
    private static final int MAX_TIPS = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setQuery(InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        InputtipsQuery q = query;
        List<Tip> tips = new ArrayList<>();
        for (Places.Place place : Places.search(q.keyword, q.city)) {
            tips.add(new Tip(place));
        }
        for (Places.Place place : Places.search(q.keyword, null)) {
            if (!place.inCity(q.city)) {
                tips.add(new Tip(place));
            }
        }
        List<Tip> answer = tips.subList(0, Math.min(MAX_TIPS, tips.size()));
        handler.post(() -> listener.onGetInputtips(answer, 1000));
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
