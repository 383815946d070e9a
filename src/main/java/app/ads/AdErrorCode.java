/*
 * Lists the ad SDK's single set of result codes used across ad platforms. Each constant carries a
 * short Korean label, which getLabel returns and AdRequestController logs when a load fails.
 */
package app.ads;

/**
 * 광고 플랫폼마다 errorcode가 있지만 이 광고 SDK의 통합 에러 코드
 */
public enum AdErrorCode {
    OK("유료 광고"),
    NON_CHARGEABLE_AD("무료 광고"),
    NO_FILLED_AD("광고 없음"),
    APP_CODE_INVAILID("app code 불일치"),
    SERVER_ERROR("서버 에러"),
    SDK_ERROR("SDK 에러"),
    NOT_ALLOWED_MINIMUM_INTERVAL("최소 요청 주기 미달"),
    INTERNAL_ERROR("광고 네트워크 내부 에러"),
    INVALID_REQUEST("잘못된 요청"),
    NETWORK_ERROR("네트워크 접속 에러"),
    UNKNOWN_ERROR("알수 없는 에러"),
    MEDIATION_ERROR("미디에이션 error"),
    NOT_IMPLEMENT_ERROR("구현 X");

    /**
     * Set only by the constructor and never reassigned, so each constant's label stays fixed.
     */
    private String label;

    AdErrorCode(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
