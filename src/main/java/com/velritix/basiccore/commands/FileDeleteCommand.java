/*
 * Deletes a named file in the interpreter's directory after checking the name, unless the
 * interpreter is skipping.
 */
package com.velritix.basiccore.commands;

import com.velritix.basiccore.R;
import com.velritix.basiccore.Utility.FileIO;
import com.velritix.basiccore.Utility.Interpreter;
import com.velritix.basiccore.command.Opcode;

public class FileDeleteCommand extends Opcode
{
  public FileDeleteCommand(Interpreter m)
  {
    super(m);
  }

  @Override
  public int getFlags()
  {
    String name = machine.readString();

    if (!FileIO.isValidFileName(name)) {
      machine.reportError(R.string.ERR_INVALIDFILENAME);
      return -4;
    }
    if (!machine.isSkipping()) {
      // A true result from deleteFile is treated as failure and reported with FileIO's disk error
      // and detail.
      if (FileIO.deleteFile(machine.getDirectory() + "/" + name)) {
        machine.reportErrorDetail(FileIO.getDiscError(), FileIO.getDiscErrorExtra());
        return -4;
      }
    }
    return -2;
  }
}
