package com.cylenia.vpn.dialogs.register;

/**
 * Runs on the main thread when the typed password is too short to be checked: the strength bars
 * go back to gray and the strength text is cleared.
 */
final class PasswordStrengthResetTask implements Runnable {

    public final PasswordCheckTask task;

    public PasswordStrengthResetTask(PasswordCheckTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        RegisterDialog dialog = task.dialog;
        // The dialog may be gone by the time the debounced check fires.
        if (dialog.getView() == null) {
            return;
        }
        dialog.setPasswordStrength(0);
        dialog.getPasswordStrengthText().setText("");
    }
}
