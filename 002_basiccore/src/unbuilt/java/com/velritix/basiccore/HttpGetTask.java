/*
 * Sends firstOperand and extraText through HttpService.post with the app context, stores the
 * response text in colorName, then calls requestRun.
 */
package com.velritix.basiccore;

// usado em: Run
class HttpGetTask implements Runnable {
    final Run owner;

    HttpGetTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String getContent = HttpService.post(Run.appContext, owner.firstOperand, owner.extraText);
        owner.colorName.setValue(getContent);
        owner.requestRun();
    }
}
