/*
 * Calls a program routine for one background, binding the background and its index to the
 * routine's two parameters in a fresh scope, then refreshes the screen. It returns silently when
 * the engine is stopped, a needed object is null, scope creation runs out of memory, or the
 * parameters are not exactly two of type 1003.
 */
package com.velritix.basiccore;

// usado em: Run
class BackgroundTask implements Runnable {
    final Run host;
    final GameEngine.Backgrounds.Background background;
    final Routine holder;
    final int index;

    BackgroundTask(Run host, GameEngine.Backgrounds.Background background, Routine holder, int index) {
        this.host = host; this.background = background; this.holder = holder; this.index = index;
    }

    @Override
    public void run() {
        if (host.isEngineRunning() == false) { return; }
        if ((background == null) || (holder == null) || (Run.gameView == null) || (!Run.engineReady)) { return; }
        Scope stack;
        try {
            stack = Run.gameView.newScope();
        } catch (OutOfMemoryError e) { return; }
        Token idNode = holder.getParameters();
        if ((idNode != null) && (idNode.getType() == 1003)) {
            stack.put(idNode.getName(), new ObjectValue(18, background));
            Token mirNode = idNode.getNext();
            if ((mirNode != null) && (mirNode.getType() == 1003)) {
                stack.put(mirNode.getName(), new NumberValue(false, index));
                if (mirNode.getNext() != null) { return; }
                Run.invokeCallback(host, stack, holder.getBody(), 1003);
                // stepCount is cleared after the callback. If the callback set an error, the
                // current line, parse index and token go to resumeBlock and the program stops
                // without a screen refresh.
                Run.stepCount = null;
                // Se houve erro, parar execucao
                if (Run.hasError()) { Run.resumeBlock(host, Run.currentLine, Run.parseIndex, Run.currentToken); host.stopProgram(); return; }
                host.refreshScreen();
            }
        }
    }
}
