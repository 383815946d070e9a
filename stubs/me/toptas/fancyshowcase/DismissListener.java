// Stand-in for me.toptas.fancyshowcase.DismissListener of FancyShowCaseView (not served):
// told when a showcase closes.
package me.toptas.fancyshowcase;

public interface DismissListener {
    void onDismiss(String id);

    void onSkipped(String id);
}
