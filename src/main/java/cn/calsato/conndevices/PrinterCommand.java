package cn.calsato.conndevices;

/**
 * Command language a connected printer answered in: ESC/POS for receipt printers, TSPL for label
 * printers. DeviceConnFactoryManager decides it from the printer's answer to a status query.
 */
public enum PrinterCommand {
    ESC,
    TSC
}
