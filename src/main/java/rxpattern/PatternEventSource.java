/*
 * Turns a pattern lock view's listener callbacks into RxJava streams. patternEvents adds one
 * listener to the view for each subscription and emits a PatternEvent, tagged with one of the four
 * EVENT_ codes, for each callback. compoundEvents narrows that stream to finished drawings. Each
 * event holds its own list of dots, and disposing a subscription removes that subscription's
 * listener from the view.
 */
package rxpattern;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * What the user draws on a pattern lock view, as streams; the view's listener is removed when the
 * stream is disposed.
 */
public final class PatternEventSource {

    /**
     * These codes are the values getEventType returns; compoundEvents keeps only EVENT_COMPLETE.
     */
    public static final int EVENT_STARTED = 0;
    public static final int EVENT_PROGRESS = 1;
    public static final int EVENT_COMPLETE = 2;
    public static final int EVENT_CLEARED = 3;

    private PatternEventSource() {
    }

    /** Every step of a drawing: started, each dot added, completed and cleared. */
    public static Observable<PatternEvent> patternEvents(PatternLockView view) {
        // Observable.create runs this block once for each subscriber, so two subscribers add two
        // listeners, and each is removed only when its own subscription ends. The stream never
        // completes or errors by itself.
        return Observable.create(emitter -> {
            PatternLockViewListener listener = new PatternLockViewListener() {
                @Override
                public void onStarted() {
                    // Started and cleared carry an empty list rather than null, so getPattern
                    // never returns null.
                    emitter.onNext(new PatternEvent(EVENT_STARTED, new ArrayList<>()));
                }

                @Override
                public void onProgress(List<PatternLockView.Dot> pattern) {
                    // A new list built from the view's, so the event keeps the dots as they stood
                    // at this callback.
                    emitter.onNext(new PatternEvent(EVENT_PROGRESS, new ArrayList<>(pattern)));
                }

                @Override
                public void onComplete(List<PatternLockView.Dot> pattern) {
                    emitter.onNext(new PatternEvent(EVENT_COMPLETE, new ArrayList<>(pattern)));
                }

                @Override
                public void onCleared() {
                    emitter.onNext(new PatternEvent(EVENT_CLEARED, new ArrayList<>()));
                }
            };
            view.addPatternLockListener(listener);
            // The cancellable runs when the subscription is disposed, detaching the listener so
            // the view stops calling this emitter.
            emitter.setCancellable(() -> view.removePatternLockListener(listener));
        });
    }

    /** Each finished drawing, with its dots. */
    public static Observable<CompoundEvent> compoundEvents(PatternLockView view) {
        // Each call builds on a fresh patternEvents, so each subscriber here adds its own listener
        // too.
        return patternEvents(view)
                .filter(event -> event.getEventType() == EVENT_COMPLETE)
                .map(event -> new CompoundEvent(event.getPattern()));
    }

    /**
     * One listener callback: eventType is one of the EVENT_ codes, and pattern is the dots at that
     * moment.
     */
    public static final class PatternEvent {
        private final int eventType;
        private final List<PatternLockView.Dot> pattern;

        PatternEvent(int eventType, List<PatternLockView.Dot> pattern) {
            this.eventType = eventType;
            this.pattern = pattern;
        }

        public int getEventType() {
            return eventType;
        }

        public List<PatternLockView.Dot> getPattern() {
            return pattern;
        }
    }

    public static final class CompoundEvent {
        private final List<PatternLockView.Dot> dots;

        CompoundEvent(List<PatternLockView.Dot> dots) {
            this.dots = dots;
        }

        public List<PatternLockView.Dot> getDots() {
            return dots;
        }
    }
}
