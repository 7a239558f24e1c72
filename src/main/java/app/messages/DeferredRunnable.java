/*
 * Runnable that, when run, applies one of its ViewController's two anchors to a stored pair of
 * views, so the work can be queued and done later. Mode 0 uses primaryAnchor and any other mode
 * uses secondaryAnchor. The anchor is read from the owner at run time, so changes made after
 * construction take effect.
 */
package app.messages;

import android.view.View;

public final class DeferredRunnable implements Runnable {

    public final int mode;
    public final ViewController owner;
    public final View firstView;
    public final View secondView;

    public DeferredRunnable(ViewController owner, View firstView, View secondView, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        View secondView = this.secondView;
        View firstView = this.firstView;

        ViewController owner = this.owner;
        switch (mode) {
            case 0:
                ViewController.applyAnchor(owner.primaryAnchor, firstView, secondView);
                break;
            default:
                ViewController.applyAnchor(owner.secondaryAnchor, firstView, secondView);
                break;
        }
    }
}
