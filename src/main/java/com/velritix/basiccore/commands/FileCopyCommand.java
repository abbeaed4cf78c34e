/*
 * Copies a file within the interpreter's directory, taking the source and destination names as two
 * string arguments separated by a comma.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FileCopyCommand extends Opcode
{
  public FileCopyCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    String oldName, newName;

    oldName = machine.readString();
    machine.expect(',');
    newName = machine.readString();

    // Both names are checked before any disk access, so an invalid name fails even while the
    // interpreter is skipping.
    if (!FileIO.isValidFileName(oldName)) {
      machine.reportError(R.string.ERR_INVALIDFILENAME);
      return -4;
    }
    if (!FileIO.isValidFileName(newName)) {
      machine.reportError(R.string.ERR_INVALIDFILENAME);
      return -4;
    }
    if (!machine.isSkipping()) {
      // A true result from copyFile is handled as failure, and FileIO's disk error and its extra
      // detail are reported.
      if (FileIO.copyFile(machine.getDirectory() + "/" + oldName, machine.getDirectory() + "/" + newName)) {
        machine.reportErrorDetail(FileIO.getDiscError(), FileIO.getDiscErrorExtra());
        return -4;
      }
    }
    return -2;
  }
}
