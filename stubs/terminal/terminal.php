<?php
// Stand-in for the card terminal (a device): `php stubs/terminal/terminal.php PORT` listens on
// 127.0.0.1:PORT, reads one JSON request a connection (ended by a NUL byte, as index.php sends
// it) and answers PingDevice and Purchase with replies computed from the request.

$port = (int) ($argv[1] ?? 2000);
$server = stream_socket_server("tcp://127.0.0.1:$port", $errno, $errstr);
if ($server === false) {
    fwrite(STDERR, "terminal: $errstr\n");
    exit(1);
}
$sequence = 0;

function reply($method, $params, $error = '')
{
    return ['method' => $method, 'step' => 0, 'params' => $params, 'error' => $error !== '', 'errorDescription' => $error];
}

function purchase($amount, $sequence)
{
    if (!is_numeric($amount) || (float) $amount <= 0) {
        return reply('Purchase', null, "Invalid amount: $amount");
    }
    $amount = sprintf('%.2f', (float) $amount);
    $hash = sprintf('%u', crc32("$amount/$sequence"));
    $approval = substr(str_pad($hash, 6, '0', STR_PAD_LEFT), -6);
    $rrn = date('ymd') . sprintf('%06d', $sequence);
    $receipt = "PURCHASE\nAmount: $amount\nApproval code: $approval\nRRN: $rrn\nInvoice: $sequence\n";
    return reply('Purchase', [
        'approvalCode' => $approval,
        'invoiceNumber' => (string) $sequence,
        'pan' => '4444XXXXXXXX' . substr($hash, 0, 4),
        'issuerName' => 'STAND-IN BANK',
        'processingCode' => '000000',
        'amount' => $amount,
        'discount' => '0.00',
        'responseCode' => '0000',
        'rrn' => $rrn,
        'trnStatus' => '1',
        'rrnExt' => $rrn . $approval,
        'paymentSystem' => 'VISA',
        'cardHolderName' => '',
        'terminalId' => sprintf('T%07d', $GLOBALS['port']),
        'merchant' => 'STAND-IN',
        'signVerif' => '0',
        'receipt' => $receipt,
    ]);
}

while (true) {
    $client = @stream_socket_accept($server, -1);
    if ($client === false) {
        continue;
    }
    stream_set_timeout($client, 30);
    $request = json_decode((string) stream_get_line($client, 1048576, "\0"), true);
    $sequence++;
    $method = is_array($request) ? ($request['method'] ?? '') : '';
    if ($method === 'PingDevice') {
        $answer = reply('PingDevice', ['code' => '00', 'responseCode' => '0000']);
    } elseif ($method === 'Purchase') {
        $answer = purchase($request['params']['amount'] ?? '', $sequence);
    } else {
        $answer = reply($method, null, "Unknown method: $method");
    }
    fwrite($client, json_encode($answer) . "\0");
    fclose($client);
}
