package com.alipay.sdk.app;

/** The tests' switch of the Alipay stand-in: payments made while it is on are answered paid (resultStatus 9000). */
public final class Alipay {

    public static void paid(Runnable payments) {
        String unpaid = PayTask.answer;
        PayTask.answer = "resultStatus={9000};memo={};result={success=\"true\"}";
        try {
            payments.run();
        } finally {
            PayTask.answer = unpaid;
        }
    }
}
