// Stand-in for the IntentShare library (fr.tvbarthel.intentshare, not served by the registry here):
// told which app the user shared to, or that the share was cancelled.
package fr.tvbarthel.intentshare;

public interface IntentShareListener {
    void onCompleted(String target);

    void onCanceled();
}
