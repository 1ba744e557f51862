/*
 * Holds one row made of a Subject and ten numbered slots, each slot having an Exam, a Mark and a
 * MaxMark string. Slot n's three values share the index n in their names, so Exam3, Mark3 and
 * MaxMark3 belong together. The class has no annotations, no constructor and no logic: each getter
 * returns its field and each setter assigns it. Any slot never set stays null, so callers reading
 * all ten must cope with gaps.
 */
package com.dalmelix.cncentral.models;

public class ProgressReportCustomModel {
    /**
     * Declarations are scattered through the class, some before methods and many after them; Java
     * lets methods use fields declared anywhere in the class body, so the layout has no effect on
     * behaviour.
     */
    private String Exam1;

    /**
     * Subject's getter sits ahead of its field; the field is declared a few lines below.
     */
    public String getSubject() {
        return Subject;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    /**
     * Labels the whole row; the thirty numbered fields all belong to this one subject.
     */
    private String Subject;
    private String Exam2;
    private String Exam3;
    private String Exam4;



    private String Exam5;
    private String Exam6;
    private String Exam7;
    private String Exam8;
    private String Exam9;
    private String Exam10;
    /**
     * Mark1 is declared here, apart from Mark2 to Mark10 near the end of the class; all ten behave
     * the same way.
     */
    private String Mark1;

    /**
     * Getters and setters come in three runs of ten, Exam1 to Exam10, Mark1 to Mark10 and MaxMark1
     * to MaxMark10, each a plain read or write.
     */
    public String getExam1() {
        return Exam1;
    }

    public void setExam1(String exam1) {
        Exam1 = exam1;
    }

    public String getExam2() {
        return Exam2;
    }

    public void setExam2(String exam2) {
        Exam2 = exam2;
    }

    public String getExam3() {
        return Exam3;
    }

    public void setExam3(String exam3) {
        Exam3 = exam3;
    }

    public String getExam4() {
        return Exam4;
    }

    public void setExam4(String exam4) {
        Exam4 = exam4;
    }

    public String getExam5() {
        return Exam5;
    }

    public void setExam5(String exam5) {
        Exam5 = exam5;
    }

    public String getExam6() {
        return Exam6;
    }

    public void setExam6(String exam6) {
        Exam6 = exam6;
    }

    public String getExam7() {
        return Exam7;
    }

    public void setExam7(String exam7) {
        Exam7 = exam7;
    }

    public String getExam8() {
        return Exam8;
    }

    public void setExam8(String exam8) {
        Exam8 = exam8;
    }

    public String getExam9() {
        return Exam9;
    }

    public void setExam9(String exam9) {
        Exam9 = exam9;
    }

    public String getExam10() {
        return Exam10;
    }

    public void setExam10(String exam10) {
        Exam10 = exam10;
    }

    /**
     * Marks are stored as text with no numeric check, so a value that is not a number is kept as
     * is, and a mark above its MaxMark is not caught.
     */
    public String getMark1() {
        return Mark1;
    }

    public void setMark1(String mark1) {
        Mark1 = mark1;
    }

    public String getMark2() {
        return Mark2;
    }

    public void setMark2(String mark2) {
        Mark2 = mark2;
    }

    public String getMark3() {
        return Mark3;
    }

    public void setMark3(String mark3) {
        Mark3 = mark3;
    }

    public String getMark4() {
        return Mark4;
    }

    public void setMark4(String mark4) {
        Mark4 = mark4;
    }

    public String getMark5() {
        return Mark5;
    }

    public void setMark5(String mark5) {
        Mark5 = mark5;
    }

    public String getMark6() {
        return Mark6;
    }

    public void setMark6(String mark6) {
        Mark6 = mark6;
    }

    public String getMark7() {
        return Mark7;
    }

    public void setMark7(String mark7) {
        Mark7 = mark7;
    }

    public String getMark8() {
        return Mark8;
    }

    public void setMark8(String mark8) {
        Mark8 = mark8;
    }

    public String getMark9() {
        return Mark9;
    }

    public void setMark9(String mark9) {
        Mark9 = mark9;
    }

    public String getMark10() {
        return Mark10;
    }

    public void setMark10(String mark10) {
        Mark10 = mark10;
    }

    /**
     * MaxMarkN is the maximum that goes with MarkN in the same slot; nothing here keeps the two in
     * step.
     */
    public String getMaxMark1() {
        return MaxMark1;
    }

    public void setMaxMark1(String maxMark1) {
        MaxMark1 = maxMark1;
    }

    public String getMaxMark2() {
        return MaxMark2;
    }

    public void setMaxMark2(String maxMark2) {
        MaxMark2 = maxMark2;
    }

    public String getMaxMark3() {
        return MaxMark3;
    }

    public void setMaxMark3(String maxMark3) {
        MaxMark3 = maxMark3;
    }

    public String getMaxMark4() {
        return MaxMark4;
    }

    public void setMaxMark4(String maxMark4) {
        MaxMark4 = maxMark4;
    }

    public String getMaxMark5() {
        return MaxMark5;
    }

    public void setMaxMark5(String maxMark5) {
        MaxMark5 = maxMark5;
    }

    public String getMaxMark6() {
        return MaxMark6;
    }

    public void setMaxMark6(String maxMark6) {
        MaxMark6 = maxMark6;
    }

    public String getMaxMark7() {
        return MaxMark7;
    }

    public void setMaxMark7(String maxMark7) {
        MaxMark7 = maxMark7;
    }

    public String getMaxMark8() {
        return MaxMark8;
    }

    public void setMaxMark8(String maxMark8) {
        MaxMark8 = maxMark8;
    }

    public String getMaxMark9() {
        return MaxMark9;
    }

    public void setMaxMark9(String maxMark9) {
        MaxMark9 = maxMark9;
    }

    public String getMaxMark10() {
        return MaxMark10;
    }

    public void setMaxMark10(String maxMark10) {
        MaxMark10 = maxMark10;
    }

    /**
     * These fields back the getters and setters above.
     */
    private String Mark2;
    private String Mark3;
    private String Mark4;
    private String Mark5;
    private String Mark6;
    private String Mark7;
    private String Mark8;
    private String Mark9;
    private String Mark10;
    /**
     * Ten maximum fields, one per slot, all strings that default to null.
     */
    private String MaxMark1;
    private String MaxMark2;
    private String MaxMark3;
    private String MaxMark4;
    private String MaxMark5;

    private String MaxMark6;
    private String MaxMark7;
    private String MaxMark8;
    private String MaxMark9;
    private String MaxMark10;

}
