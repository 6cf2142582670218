/*
 * Holds one process-wide set of student and classroom values, created lazily on the first
 * getInstance call; every field stays 0 or null until its setter runs.
 */
package com.xh.basecommon;

/**
 * 当前学生与课堂的信息(登录用户、学校、课堂编号)
 */
public class StudentClassRoomConfig {
    /**
     * volatile lets the double-checked getInstance publish a fully built instance to other
     * threads, and the inner null check stops two threads that both saw null from creating two
     * instances.
     */
    private static volatile StudentClassRoomConfig instance;
    private int studentId;
    private int stuSchoolId;
    private String nickName;
    private String classRoomId;
    private String versionName;

    public static StudentClassRoomConfig getInstance() {
        if (instance == null) {
            synchronized (StudentClassRoomConfig.class) {
                if (instance == null) {
                    instance = new StudentClassRoomConfig();
                }
            }
        }
        return instance;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getStuSchoolId() {
        return stuSchoolId;
    }

    public void setStuSchoolId(int stuSchoolId) {
        this.stuSchoolId = stuSchoolId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getClassRoomId() {
        return classRoomId;
    }

    public void setClassRoomId(String classRoomId) {
        this.classRoomId = classRoomId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }
}
