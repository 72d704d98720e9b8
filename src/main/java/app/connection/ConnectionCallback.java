package app.connection;

/**
 * Hears which button of a ConfirmDialog was pressed: the confirming one or the other.
 */
public interface ConnectionCallback {
    void onConfirm();

    void onOther();
}
