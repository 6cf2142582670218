// Stand-in for the school platform's user record (com.xuehai.provider.core.dto.CPVDUser), which no
// registry serves: the fields of the signed-in user that the app reads, filled from JSON by CPVDUserData.
package com.xuehai.provider.core.dto;

public class CPVDUser {
    private long userId;
    private int schoolId;
    private String schoolName;
    private String accessToken;
    private String username;
    private Integer sex;
    private String grade;
    private int environment;

    public long getUserId() {
        return userId;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUsername() {
        return username;
    }

    public Integer getSex() {
        return sex;
    }

    public String getGrade() {
        return grade;
    }

    public int getEnvironment() {
        return environment;
    }

    @Override
    public String toString() {
        return "CPVDUser{userId=" + userId + ", schoolId=" + schoolId + ", username=" + username + ", environment=" + environment + "}";
    }
}
