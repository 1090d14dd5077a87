/*
 * User request naming which kind of instructions to fetch.
 */
package com.tang.project.bean.request;

public class HelpRequestBean extends UserRequestBean {
    private String instructionType;

    public void setInstructionType(String instructionType) {
        this.instructionType = instructionType;
    }
}
