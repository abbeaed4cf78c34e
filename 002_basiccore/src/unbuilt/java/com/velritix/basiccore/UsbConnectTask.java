package com.velritix.basiccore;

// usado em: Run
class UsbConnectTask implements Runnable {
    final Run owner;

    UsbConnectTask(Run owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        // Without permission nothing opens and requestRun is not called here. The program waits
        // for UsbPermissionReceiver to open the port and resume.
        if (SocketConnection.hasPermission(owner.alarmCode)) {
            // se ja temos acesso ao usb, podemos abrir agora

            Run.bitmaps[owner.receiver2].open(owner.alarmCode, owner.alarmText, owner.dataBits, owner.delayCount, owner.delayLimit, owner.columnCount);
            owner.requestRun();

        } else {
            // se nao houver acesso ao usb ainda, devemos solicitar; a abertura continua no broadcast receiver

            SocketConnection.requestPermission(owner.alarmCode, owner.pendingIntent);
        }
    }
}
