/*
 * Declares callbacks for progress visibility and for a finished request's string or boolean
 * result.
 */
package ralnoza;

public interface PostRequestInterface {

    void setProgressbarVisibility(Boolean visibility);

    void onPostFinish(String response);

    void onPostFinish(Boolean isRefreshTokenGenerated);
}
