/*
 * Turns touches on a square grid of nine circles into a pattern string, and finishPattern decides
 * what it means. Verify mode compares it with SPKEY_PWD_CONTENT; the other modes want it drawn
 * twice alike before storing it. Results leave only through listener callbacks, and without a
 * listener finishPattern and save do nothing. setPwd is a nullable Boolean because null selects
 * revise mode.
 */
package com.cw.super_.common.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cw.super_.core.common.PrefsStore;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern pad. A pattern is the string of the touched cell indexes (0-8, row by row).
 * With setIsSetPwd(true) a pattern is drawn, confirmed, and put in SPKEY_DRAW_PWD_CONTENT;
 * setIsSetPwd(false) verifies against SPKEY_PWD_CONTENT. Without either call (RevisePwdActivity)
 * it revises: verify while SPKEY_REVISE_PWD is on and SPKEY_IS_PROOF_SUCCESS is off, then draw and
 * confirm the new pattern into SPKEY_NEW_PWD_CONTENT.
 */
public class GestureLockView extends View {
    /**
     * Applies in set and revise mode only; verify mode compares whatever was drawn, even one cell.
     */
    private static final int MIN_POINTS = 4;
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> path = new ArrayList<>();
    private GestureLockListener listener;
    private Boolean setPwd;
    /**
     * Kept until reset, through mismatches and even after a confirmation, so a failed second
     * drawing can simply be retried.
     */
    private String firstPattern;
    private float touchX, touchY;
    private boolean drawing;

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(4);
        linePaint.setColor(Color.parseColor("#2196f3"));
        linePaint.setStrokeWidth(8);
    }

    public void setIsSetPwd(boolean isSetPwd) {
        setPwd = isSetPwd;
    }

    public void setGuestureLockListener(GestureLockListener l) {
        listener = l;
    }

    /** Forgets the first drawing and the path, to start over. */
    public void reset() {
        firstPattern = null;
        path.clear();
        invalidate();
    }

    /** Commits the confirmed pattern: onPatternConfirmed / onSaveSuccess, or onSaveFailed. */
    public void save() {
        if (listener == null) return;
        // Set mode succeeds once SPKEY_DRAW_PWD_CONTENT holds a pattern, and revise mode once
        // SPKEY_NEW_PWD_CONTENT does; verify mode always ends in onSaveFailed.
        if (setPwd != null) {
            if (setPwd && !TextUtils.isEmpty(pref("SPKEY_DRAW_PWD_CONTENT"))) {
                listener.onPatternConfirmed();
                return;
            }
        } else if (!TextUtils.isEmpty(pref("SPKEY_NEW_PWD_CONTENT"))) {
            listener.onSaveSuccess();
            return;
        }
        listener.onSaveFailed();
    }

    private String pref(String key) {
        return PrefsStore.getString(getContext(), key);
    }

    private float cellSize() {
        // A 900 x 1200 view gives 300 px cells and a 900 px grid with 150 px above and below.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int i) {
        // Cell i is at column i % 3 and row i / 3, so in that view cell 5 centres at x 750 and y
        // 150 + 450 = 600.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (i % 3 + 0.5f);
    }

    private float centerY(int i) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (i / 3 + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = cellSize() / 4;
        for (int i = 0; i < 9; i++) {
            circlePaint.setColor(path.contains(i) ? Color.parseColor("#2196f3") : Color.GRAY);
            canvas.drawCircle(centerX(i), centerY(i), r, circlePaint);
            if (path.contains(i)) canvas.drawCircle(centerX(i), centerY(i), r / 3, linePaint);
        }
        for (int k = 1; k < path.size(); k++) {
            canvas.drawLine(centerX(path.get(k - 1)), centerY(path.get(k - 1)),
                    centerX(path.get(k)), centerY(path.get(k)), linePaint);
        }
        if (drawing && !path.isEmpty()) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each touch-down starts a fresh path, but firstPattern stays, so this drawing may
                // be the confirmation.
                path.clear();
                drawing = true;
                if (listener != null) listener.onDrawStart();
                hit();
                break;
            case MotionEvent.ACTION_MOVE:
                hit();
                break;
            case MotionEvent.ACTION_UP:
                hit();
                drawing = false;
                finishPattern();
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                path.clear();
                break;
        }
        invalidate();
        return true;
    }

    private void hit() {
        // The hit radius is a third of a cell, wider than the drawn quarter-cell circle. A cell is
        // added only when a touch event lands on it, never for cells passed between events, and
        // each cell at most once.
        float r = cellSize() / 3;
        for (int i = 0; i < 9; i++) {
            if (!path.contains(i) && Math.hypot(touchX - centerX(i), touchY - centerY(i)) < r) {
                path.add(i);
            }
        }
    }

    private void finishPattern() {
        if (listener == null || path.isEmpty()) return;
        StringBuilder sb = new StringBuilder();
        for (int i : path) sb.append(i);
        String pattern = sb.toString();
        Context c = getContext();
        boolean revise = setPwd == null;
        // This view never writes either flag, so revise mode keeps verifying until
        // SPKEY_IS_PROOF_SUCCESS is turned on elsewhere.
        boolean verify = revise ? PrefsStore.getBoolean(c, "SPKEY_REVISE_PWD")
                && !PrefsStore.getBoolean(c, "SPKEY_IS_PROOF_SUCCESS") : !setPwd;
        if (verify) {
            if (pattern.equals(pref("SPKEY_PWD_CONTENT"))) {
                listener.onVerifySuccess();
            } else {
                listener.onVerifyFailed();
            }
        } else if (path.size() < MIN_POINTS) {
            listener.onTooFewPoints();
        } else if (firstPattern == null) {
            firstPattern = pattern;
            if (revise) listener.onFirstDrawn(); else listener.onFirstPatternRecorded();
        } else if (!firstPattern.equals(pattern)) {
            if (revise) listener.onConfirmMismatch(); else listener.onPatternMismatch();
        } else if (revise) {
            // Revise and set mode store under different keys, and neither is SPKEY_PWD_CONTENT,
            // the key verify mode reads.
            PrefsStore.putString(c, "SPKEY_NEW_PWD_CONTENT", pattern);
            listener.onConfirmSuccess();
        } else {
            PrefsStore.putString(c, "SPKEY_DRAW_PWD_CONTENT", pattern);
            listener.onNewPassword();
        }
    }
}
