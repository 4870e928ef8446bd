// Stand-in for the IronSource mediation SDK (com.ironsource.mediationsdk.IronSourceSegment); not the real library.
package com.ironsource.mediationsdk;

public class IronSourceSegment {
    private int age;
    private String gender;

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    @Override
    public String toString() {
        return "age=" + age + ", gender=" + gender;
    }
}
