/*
 * Empty defaults let each listener implement only its mode's events; GestureLockView calls
 * onDrawStart on every touch-down and at most one outcome per finished drawing.
 */
package com.cw.super_.common.core;

/**
 * Events of GestureLockView. GestureLockActivity (set / verify) and RevisePwdActivity (revise)
 * each override their own names; the rest stay no-ops.
 */
public interface GestureLockListener {
    default void onDrawStart() {}

    default void onTooFewPoints() {}

    default void onVerifySuccess() {}

    default void onVerifyFailed() {}

    default void onSaveFailed() {}

    // set mode
    default void onFirstPatternRecorded() {}

    default void onPatternMismatch() {}

    /**
     * Set mode: the second matching drawing was just stored.
     */
    default void onNewPassword() {}

    default void onPatternConfirmed() {}

    // revise mode
    default void onFirstDrawn() {}

    default void onConfirmMismatch() {}

    default void onConfirmSuccess() {}

    default void onSaveSuccess() {}
}
