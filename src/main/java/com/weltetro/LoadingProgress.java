/*
 * Shows a fixed-length progress animation over a container, then hides the container. The
 * constructor starts a countdown that advances the bar, and finish, called by the timer or
 * directly, hides the container.
 */
package com.weltetro;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingProgress {
    RelativeLayout container;
    public ProgressBar progressBar;
    CountDownTimer timer;
    
    int progress = 0;
    
    /**
     * Also the bar's maximum, so the progress value equals elapsed milliseconds.
     */
    int durationMillis = 3000;
    
    int tickMillis = 20;
    
    public LoadingProgress(RelativeLayout c, ProgressBar b) {
        container = c;
        progressBar = b;
        
        if (progressBar != null) {
            if (container != null) {
                progressBar.setMax(durationMillis);
                
                // An empty click listener makes the container clickable, so it catches taps while
                // it is shown.
                container.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                    }
                });
                
                timer = new CountDownTimer(durationMillis, tickMillis) {
                    
                    public void onTick(long millisUntilFinished) {
                        // Progress comes from counting ticks, 20 ms each, about 150 over 3000 ms,
                        // and the check stops it from going past the maximum.
                        progress += tickMillis;
                        
                        if (progress <= durationMillis) {
                            if (progressBar != null) {
                                progressBar.setProgress(progress);
                            }
                            
                        }
                    }
                    
                    public void onFinish() {
                        finish();
                    }
                };
                
                timer.start();
            }
            
        }
        
    }
    
    /**
     * Hides the container and removes the click listener. The timer is not stopped here, so if
     * this is called early, onFinish runs it again later.
     */
    public void finish() {
        if (progressBar != null) {
            progressBar.setProgress(100);
        }
        
        if (container != null) {
            container.setOnClickListener(null);
            container.setVisibility(View.GONE);
        }
        
    }
    
}
