/*
 * Callback interface with one method, onConfirm, for a confirmed action.
 */
package ralnoza;

public interface ActionConfirmationInterface {
    void onConfirm();
}
