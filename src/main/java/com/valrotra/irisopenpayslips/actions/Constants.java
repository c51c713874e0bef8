package com.valrotra.irisopenpayslips.actions;

/**
 * Constants
 * Shared values passed between the fragments and the actions
 */
public final class Constants {

    /**
     * The section a document is opened from
     */
    public static final class DocumentType {
        public static final int PAYSLIP = 1;
        public static final int P60 = 2;
        public static final int AUTO_ENROLMENT = 3;
        public static final int MISC = 4;
        public static final int RECENT = 5;
    }
}
